/*
 * Keeps the StopsRequestState given at construction for as long as this ViewModel lives.
 */
package app.state;

import androidx.lifecycle.ViewModel;

import app.dispatch.StopsRequestState;

public final class ConfigViewModel extends ViewModel {

    public final StopsRequestState store;

    public ConfigViewModel(StopsRequestState store) {
        this.store = store;
    }
}
