package app.state;

import androidx.lifecycle.B_2;
import androidx.lifecycle.ViewModel;

/**
 * Holds the current query text, empty by default, and its results holder.
 */
public class QueryViewModel extends ViewModel {

    public String query = "";
    public B_2 results = new B_2();
}
