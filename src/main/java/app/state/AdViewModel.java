package app.state;

import androidx.lifecycle.B_2;
import androidx.lifecycle.ViewModel;

import app.ui.WindowInsetsHelper;

/**
 * Holds a state holder created with 0 and the current insets config.
 */
public class AdViewModel extends ViewModel {

    public final B_2 state = new B_2(0);
    public WindowInsetsHelper config;

}
