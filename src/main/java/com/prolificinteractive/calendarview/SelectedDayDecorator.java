/*
 * The calendar asks shouldDecorate about each day and applies decorate to the days that match. So
 * only the day equal to selectedDay gets a bold span.
 */
package com.prolificinteractive.calendarview;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * The app's own decorator (not part of the calendar library): shows selectedDay in bold.
 * CalendarPresenter sets it to the stored date and its date listener moves it to each picked day.
 */
public final class SelectedDayDecorator implements DayViewDecorator {
    public CalendarDay selectedDay;

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Calling equals on day means that a null selectedDay matches no day, so nothing is bold.
        return day.equals(selectedDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
