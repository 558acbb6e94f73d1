/*
 * Saves the chosen position of one of TransferOptionsDialog's two spinners. Index 0 writes it
 * under "sea_transf_type" and any other index under "sea_transf_time".
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int spinnerIndex;

    public SpinnerSelectionListener(int index) {
        this.spinnerIndex = index;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (spinnerIndex) {
            case 0:
                // A selection is saved only when its item view exists and is on screen. Otherwise
                // the position is not written.
                if (view != null && view.isShown()) {
                    com.bumptech.glide.Prefs.putInt(position, "sea_transf_type");
                }
                break;
            default:
                if (view != null && view.isShown()) {
                    com.bumptech.glide.Prefs.putInt(position, "sea_transf_time");
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    private final void resetFirstSpinner(AdapterView<?> adapterView) {}

    private final void resetSecondSpinner(AdapterView<?> adapterView) {}
}
