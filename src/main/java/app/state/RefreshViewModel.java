package app.state;

import androidx.lifecycle.ViewModel;

import app.dispatch.SearchController;

public final class RefreshViewModel extends ViewModel {

    public final SearchController billing;

    public RefreshViewModel(SearchController billing) {
        this.billing = billing;
    }

    /**
     * Delegates straight to the SearchController and keeps no state here.
     */
    public final void refresh() {
        billing.refresh();
    }
}
