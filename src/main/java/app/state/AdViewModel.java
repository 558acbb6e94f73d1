/*
 * Holds a LiveData state that starts at 0, and a config reference that other code assigns.
 */
package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import androidx.core.view.ViewCompat;

public class AdViewModel extends ViewModel {

    public final MutableLiveData state = new MutableLiveData(0);
    public ViewCompat config;

}
