package com.prolificinteractive.calendarview;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * The app's own decorator (not part of the calendar library): shows the day held in a in bold.
 * CalendarPresenter sets a to the stored date and its date listener moves it to each picked day.
 */
public final class A_2 implements DayViewDecorator {
    public CalendarDay a;

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(a);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
