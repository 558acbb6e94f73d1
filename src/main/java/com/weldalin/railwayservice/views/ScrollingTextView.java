/*
 * Text view that always reports itself as focused, so TextView behaviour that checks isFocused
 * acts as if it had focus. Focus and window-focus gains are passed to the superclass, and losses
 * are dropped.
 */
package com.weldalin.railwayservice.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollingTextView extends AppCompatTextView {

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // A focus loss never reaches the superclass, so the view keeps the focused-state handling
        // it last received.
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        // Likewise, losing window focus is not forwarded; only gains reach the superclass.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }
}
