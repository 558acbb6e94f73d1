/*
 * Shows a titled calendar that marks a train's running days, and serves as its own LiveData
 * observer and day decorator. onCreate builds the views. It then reuses the answer held in the
 * activity-scoped QueryViewModel when the train/station query matches, or else sends a new
 * request. onChanged turns the posted strings into the days set and redraws. shouldDecorate and
 * decorate mark each day found in that set.
 */
package app.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.compat.ServiceAdapter;
import app.dispatch.DelegatingHandler;
import app.locale.AppLocale;
import app.state.QueryViewModel;
import app.ui.listeners.DismissListener;
import app.ui.listeners.MultiActionClickListener;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.TRN;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

/**
 * A train's running days on a calendar, from the "dates" request (days as yyyy-MM-dd). The answer
 * is kept in the activity's QueryViewModel under the train and station ids, so the same query is
 * not sent twice; dismissing clears it. The context must be a FragmentActivity.
 */
public final class RunningDaysDialog extends Dialog implements Observer, DayViewDecorator {
    public final FragmentActivity activity;
    public final TRN train;
    public final HashSet<CalendarDay> days = new HashSet<>();
    public QueryViewModel viewModel;
    public MaterialCalendarView calendarView;

    public RunningDaysDialog(Context context, TRN train) {
        super(context);
        // Any other kind of context makes this cast throw ClassCastException before a view is
        // built.
        this.activity = (FragmentActivity) context;
        this.train = train;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = MessageDialog.closableRoot(activity, new MultiActionClickListener(this, 4));
        TextView title = new TextView(activity);
        title.setText(train.getNumber() + " " + train.getNameOrigs() + " - " + train.getNameOrige());
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        calendarView = new MaterialCalendarView(activity);
        calendarView.addDecorator(this);
        calendarView.setOnDateChangedListener(new DelegatingHandler(this, 6));
        root.addView(calendarView);
        setContentView(root);
        // Set after setContentView, so the window fills the screen width while its height follows
        // the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(new DismissListener(this, 1));

        // Scoped to the activity rather than to the dialog, so the answer outlives the dialog and
        // reopening it for the same train finds it.
        viewModel = new ViewModelProvider(activity).get(QueryViewModel.class);
        // For example, id 123 and sid 45 give "123/45", and a change in either part sends a new
        // request.
        String query = train.getId() + "/" + train.getSid();
        if (!query.equals(viewModel.query)) {
            viewModel.query = query;
            // A fresh LiveData for each query keeps the new observer from first seeing the
            // previous train's days.
            viewModel.results = new MutableLiveData();
            Call call = Core.createApiService().getDates(train.getId(), train.getSid(), "" + System.currentTimeMillis(),
                    "" + Prefs.toSeconds(Prefs.now()), AppLocale.language, Prefs.d.getString("date_stn", Prefs.formatNow("yyyy-MM-dd")));
            // ServiceAdapter posts the list, or null on failure, into viewModel.results.
            call.enqueue(new ServiceAdapter(viewModel, 8));
        }
        // With the activity as owner, an answer already posted is delivered right away once the
        // activity is started.
        viewModel.results.observe(activity, this);
    }

    @Override
    public void onChanged(Object value) {
        // The set is cleared first, so a null answer from a failed request leaves no day marked.
        days.clear();
        if (value != null) {
            for (Object date : (List) value) {
                String[] part = ((String) date).split("-");
                // The month is stored one lower than written, so a month part of "03" becomes 2. A
                // string without three dash-separated numbers throws out of onChanged.
                days.add(CalendarDay.from(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2])));
            }
        }
        calendarView.invalidateDecorators();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Called for each visible day, so a set lookup keeps every redraw cheap.
        return days.contains(day);
    }

    /** Running days are drawn bold and green. */
    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(0xFF43A047));
    }
}
