package com.weldalin.railwayservice.views;

import app.tasks.TaskRunnable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Custom horizontal scroll view that works by disabling input to view pager when a touch event
 * started on the scroll view.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public ViewPager2 viewPager;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // A press starting here stops the pager from paging so horizontal drags scroll this view;
        // ACTION_UP gives paging back. Other ends of a gesture are left to onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (viewPager != null)
                viewPager.setUserInputEnabled(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (viewPager != null)
                viewPager.setUserInputEnabled(true);
        }
        // Toggling the pager is only a side effect: interception still follows the superclass.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // ACTION_MOVE is included, so a drag posts one delayed task per move event, each running
        // 1000 ms later.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_MOVE
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            View pagerView = viewPager;
            if (pagerView != null)
                // re-evaluate the pager's input state a second after the gesture ends
                pagerView.postDelayed(new TaskRunnable(this, 19), 1000L);
        }
        return super.onTouchEvent(event);
    }
}
