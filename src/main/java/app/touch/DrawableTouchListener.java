/*
 * Routes a view's touches by kind. Kind 1 casts target to a StationSearchDialog, hides the soft
 * keyboard when a finger first goes down, and never consumes the touch. Any other kind casts
 * target to an InstantAutoComplete and consumes touches that land on the field's end compound
 * drawable. When the finger lifts there, it calls the field's clearListener.
 */
package app.touch;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import app.search.StationSearchDialog;

import com.weldalin.railwayservice.views.InstantAutoComplete;

/**
 * Touch handling by kind. 1: touching the station picker's list hides the keyboard and goes on
 * to the list. 2: lifting a finger on InstantAutoComplete's end icon is a clear request.
 */
public final class DrawableTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public DrawableTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1: {
                StationSearchDialog dialog = (StationSearchDialog) target;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    com.bumptech.glide.Prefs.hideKeyboard(dialog.activity, dialog.searchInput);
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and takes
                // taps as usual.
                return false;
            }
            default: {
                InstantAutoComplete input = (InstantAutoComplete) target;
                // Index 2 of the compound drawables array is the right-hand drawable; the array
                // holds left, top, right and bottom.
                Drawable end = input.getCompoundDrawables()[2];
                // The icon zone is the last intrinsic-width pixels before the right padding. With
                // width 500, padding 20 and a 48-pixel icon, touches at x 432 or more hit it.
                if (end == null || event.getX() < input.getWidth() - input.getPaddingRight() - end.getIntrinsicWidth()) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    input.clearListener.onBackPressed();
                }
                // Every phase of a touch inside the zone is consumed, so down and move events
                // there do not reach the field's own text handling.
                return true;
            }
        }
    }
}
