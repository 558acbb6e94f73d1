/*
 * Wraps a SearchController so it outlives the screen; refresh() does nothing but call cancel() on
 * it.
 */
package app.state;

import androidx.lifecycle.ViewModel;

import app.dispatch.SearchController;

public final class RefreshViewModel extends ViewModel {

    public final SearchController controller;

    public RefreshViewModel(SearchController controller) {
        this.controller = controller;
    }

    public final void refresh() {
        controller.cancel();
    }
}
