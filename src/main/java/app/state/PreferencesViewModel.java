package app.state;

import androidx.lifecycle.B_2;
import androidx.lifecycle.ViewModel;

import app.dispatch.RoundTripRequestState;

/**
 * Pairs the given RoundTripRequestState with a results holder that starts empty.
 */
public final class PreferencesViewModel extends ViewModel {

    public final RoundTripRequestState preferences;
    public B_2 results = new B_2();

    public PreferencesViewModel(RoundTripRequestState preferences) {
        super();
        this.preferences = preferences;
    }
}
