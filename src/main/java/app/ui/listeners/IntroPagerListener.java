/*
 * On click, either goes back or moves the Intro activity's current slide index by one and asks the
 * activity to redraw the slide.
 */
package app.ui.listeners;

import android.view.View;

import com.weldalin.railwayservice.ui.activity.Intro;

public final class IntroPagerListener implements View.OnClickListener {

    // 0: back, 1: previous slide, anything else: next slide.
    public final int action;
    public final Intro activity;

    public IntroPagerListener(Intro activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                // Previous stops at index 0 and next stops at slideImageIds.length - 1. At either
                // end the click changes nothing and updateSlide is not called. Example: with 3
                // slides at index 2, next computes 3, which is not below 3, so nothing happens.
                int i2 = activity.currentIndex - 1;
                if (i2 >= 0) {
                    activity.currentIndex = i2;
                    activity.updateSlide();
                    break;
                }
                break;
            default:
                int i3 = activity.currentIndex + 1;
                if (i3 < activity.slideImageIds.length) {
                    activity.currentIndex = i3;
                    activity.updateSlide();
                    break;
                }
                break;
        }
    }
}
