/*
 * Search field that offers suggestions with no minimum text: enoughToFilter always returns true,
 * and gaining focus filters the current text when an adapter is set. The constructor loads a
 * cancel drawable and a search drawable and tints each with the theme's colorControlNormal. It
 * places the search icon on the left and installs a touch listener and a default clear listener.
 * setImgClearButton and setOnClearListener replace those defaults.
 */
package com.weldalin.railwayservice.views;

import app.dispatch.DelegatingHandler;

import app.touch.DrawableTouchListener;

import app.navigation.BackPressListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.weldalin.railwayservice.R;

public class InstantAutoComplete extends AppCompatAutoCompleteTextView {
    /**
     * Starts as a DelegatingHandler bound to this view; setOnClearListener swaps it.
     */
    public BackPressListener clearListener;
    /**
     * Tinted at construction but not placed on the view here; a drawable passed to
     * setImgClearButton is stored as given, without the tint.
     */
    public Drawable clearDrawable;
    public final Drawable searchIcon;
    /**
     * Passed as the keyCode argument of performFiltering when focus arrives.
     */
    public static final int NONE = 0;


    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        clearListener = new DelegatingHandler(this, 8);
        clearDrawable = getContext().getDrawable(R.drawable.baseline_cancel_24);
        searchIcon = getContext().getDrawable(R.drawable.baseline_search_24);
        // tint both icons with the theme color, or 0 without a context
        Context clearContext = getContext();
        int clearTint;
        if (clearContext != null) {
            // new TypedValue().data is 0, so colorControlNormal is resolved from the context's
            // theme alone; getColor falls back to 0, a fully transparent tint, if the attribute is
            // absent.
            TypedArray array = clearContext.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorControlNormal});
            clearTint = array.getColor(0, 0);
            // TypedArray must be recycled after use; the search tint below repeats the same
            // lookup.
            array.recycle();
        } else {
            clearTint = 0;
        }
        clearDrawable.setTint(clearTint);
        int searchTint = 0;
        Context searchContext = getContext();
        if (searchContext != null) {
            TypedArray array = searchContext.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorControlNormal});
            searchTint = array.getColor(0, 0);
            array.recycle();
        }
        searchIcon.setTint(searchTint);
        // Only the left slot gets an icon; the top, right and bottom slots are cleared.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        setOnTouchListener(new DrawableTouchListener(this, 2));
    }

    public void setImgClearButton(Drawable imgClearButton) {
        this.clearDrawable = imgClearButton;
    }

    public void setOnClearListener(BackPressListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public final boolean enoughToFilter() {
        // Always true, so filtering and the dropdown run even on an empty field instead of waiting
        // for the threshold length.
        return true;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // if this fires, the user is considering using the AutoComplete, so filter the data
        if (focused && getAdapter() != null) {
            // Shows suggestions as soon as the field is focused, using the current text, even if
            // it is empty.
            performFiltering(getText(), NONE);
        }
    }

}
