package app.state;

import androidx.lifecycle.B_2;
import androidx.lifecycle.ViewModel;

import app.dispatch.ScheduleRequestState;

/**
 * Wraps the given ScheduleRequestState together with a separate results holder.
 */
public final class StoreViewModel extends ViewModel {

    public final ScheduleRequestState store;
    public B_2 results = new B_2();

    public StoreViewModel(ScheduleRequestState store) {
        super();
        this.store = store;
    }
}
