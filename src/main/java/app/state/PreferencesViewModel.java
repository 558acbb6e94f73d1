package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dispatch.RoundTripRequestState;

/**
 * Pairs the given RoundTripRequestState with a results holder that starts empty.
 */
public final class PreferencesViewModel extends ViewModel {

    public final RoundTripRequestState repository;
    public MutableLiveData results = new MutableLiveData();

    public PreferencesViewModel(RoundTripRequestState preferences) {
        super();
        this.repository = preferences;
    }
}
