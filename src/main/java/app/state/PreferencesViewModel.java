package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dispatch.BoardRequestState;

/**
 * Pairs the given BoardRequestState with a results holder that starts empty.
 */
public final class PreferencesViewModel extends ViewModel {

    public final BoardRequestState repository;
    public MutableLiveData results = new MutableLiveData();

    public PreferencesViewModel(BoardRequestState preferences) {
        super();
        this.repository = preferences;
    }
}
