/*
 * Pairs the ScheduleRequestState given at construction with a results LiveData that starts without
 * a value, and keeps both for the ViewModel's lifetime.
 */
package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dispatch.ScheduleRequestState;

public final class StoreViewModel extends ViewModel {

    public final ScheduleRequestState store;
    public MutableLiveData results = new MutableLiveData();

    public StoreViewModel(ScheduleRequestState store) {
        super();
        this.store = store;
    }
}
