/*
 * Dialog click handler that asks StationMarks.setFavourite to mark the held station. The caller's
 * OnDoneCallback runs only when that call returns true; otherwise a short mark_failed toast is
 * shown instead.
 */
package app.search;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.railwayservice.model.STN;

import log.StationMarks;
import com.weldalin.railwayservice.R;

public final class ConfirmStationClickListener implements DialogInterface.OnClickListener {
    public final FragmentActivity fragment;
    public final STN stn;
    public final boolean autoConfirm;
    public final OnDoneCallback callback;

    public ConfirmStationClickListener(STN stn, boolean autoConfirm, OnDoneCallback callback, FragmentActivity fragment) {
        this.stn = stn;
        this.autoConfirm = autoConfirm;
        this.callback = callback;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // autoConfirm is passed straight through, and the boolean result alone chooses between
        // callback and toast.
        if (StationMarks.setFavourite(stn, autoConfirm)) {
            callback.onDone();
        } else {
            Toast.makeText(fragment, R.string.mark_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
