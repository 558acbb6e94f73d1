/*
 * Keeps the current query text, empty at start, beside an initially empty results LiveData.
 */
package app.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class QueryViewModel extends ViewModel {

    public String query = "";
    public MutableLiveData results = new MutableLiveData();
}
