/*
 * Shows a MaterialCalendarView in an AlertDialog with the stored day preselected, and reports the
 * picked day through RefreshCallback when Ok is pressed. selectedTime is the state shared by show,
 * the date listener and onClick. show must run before onClick, or onClick formats a selectedTime
 * of 0.
 */
package app.search;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.dispatch.CallbackDispatcher;

import com.bumptech.glide.Prefs;
import com.prolificinteractive.calendarview.SelectedDayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker of the two schedule tabs. mode "0" starts from the station board's date ("date_stn"),
 * any other mode from the search date ("date_sea"). Ok hands the picked day to the callback as
 * yyyy-MM-dd; storing it is the callback's job.
 */
public final class CalendarPresenter implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;
    public final String mode;
    public final RefreshCallback callback;
    public MaterialCalendarView calendarView;
    public long selectedTime;

    public CalendarPresenter(FragmentActivity activity, String mode, RefreshCallback callback) {
        this.activity = activity;
        this.mode = mode;
        this.callback = callback;
    }

    public final void show() {
        // Locale.US keeps the digits ASCII whatever the device locale is, so the stored strings
        // parse the same way everywhere.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // today is the default when nothing is stored under the mode's key.
        String today = Prefs.formatNow("yyyy-MM-dd");
        try {
            selectedTime = format.parse(Prefs.d.getString("0".equals(mode) ? "date_stn" : "date_sea", today)).getTime();
        } catch (ParseException e) {
            // A stored string that fails to parse falls back to the current moment, so the dialog
            // always opens on some day.
            selectedTime = System.currentTimeMillis();
        }
        CalendarDay day = CalendarDay.from(new Date(selectedTime));
        SelectedDayDecorator marker = new SelectedDayDecorator();
        marker.selectedDay = day;
        calendarView = new MaterialCalendarView(activity);
        calendarView.addDecorator(marker);
        calendarView.setSelectedDate(day);
        calendarView.setCurrentDate(day);
        // The listener moves selectedTime and the bold mark to each picked day.
        calendarView.setOnDateChangedListener(new CallbackDispatcher(12, this, marker));
        new AlertDialog.Builder(activity).setView(calendarView).setPositiveButton("Ok", this).show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Pressing Ok without picking a day returns the day read in show, reformatted as
        // yyyy-MM-dd.
        callback.onDateChanged(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(selectedTime)));
    }
}
