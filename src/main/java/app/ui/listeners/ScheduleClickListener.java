/*
 * Serves several buttons on the Schedule screen, with the kind given at construction picking what
 * a click does. Every action reads the activity's current train, views and ad view models when the
 * click happens, not when the listener is built. Dialog buttons and popup items are handed to
 * SimpleDialogListener and ScheduleShareMenuListener.
 */
package app.ui.listeners;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import app.search.RunningDaysDialog;
import app.ui.ViewUtils;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel;

/**
 * kind selects the action: 0 slides the native ad, 1 goes back, 2 shows train info, 3 shows
 * changes, 4 shows the share menu, 5 opens RunningDaysDialog, and any other kind toggles the full
 * native ad.
 */
public final class ScheduleClickListener
implements View.OnClickListener
{
    public final int kind;
    public final Schedule schedule;
    
    public ScheduleClickListener(Schedule schedule, int kind) {
        this.kind = kind;
        this.schedule = schedule;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                schedule.slideView(schedule.nativeAdLayout);
                break;
            case 1:
                // Going through the back dispatcher lets any registered back callbacks run as they
                // would for a system back press.
                schedule.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 2:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(schedule);
                String message;
                // For owner "uzz" the message is nod, getMess, apd with the from date, then do_d
                // with the to date, both dates formatted by ViewUtils.formatDate. Any other owner
                // gets nod followed by getDdo and getDdw.
                if(schedule.train.getOwner().equals("uzz")) {
                    message = schedule.getString(R.string.nod) + " " + schedule.train.getMess() + " " + schedule.getString(R.string.apd) + " " + ViewUtils.formatDate(schedule, schedule.train.getDateFrom())+ " " + schedule.getString(R.string.do_d) + " " + ViewUtils.formatDate(schedule, schedule.train.getDateTo());
                } else {
                    message = schedule.getString(R.string.nod) + " " + schedule.train.getDdo() + " " + schedule.train.getDdw();
                }

                builder2.setMessage(message);
                builder2.setPositiveButton("Ok", new SimpleDialogListener(2));
                builder2.show();
                break;
            case 3:
                // No dialog appears when the train's change list is empty.
                if(!schedule.train.getChanges().isEmpty()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(schedule);
                    builder1.setTitle(R.string.changes_title);
                    builder1.setMessage(schedule.train.getChangesAsText());
                    builder1.setPositiveButton("Ok", new SimpleDialogListener(2));
                    builder1.show();
                }
                break;
            case 4:
                PopupMenu popupMenu = new PopupMenu(schedule, v);
                Menu menu = popupMenu.getMenu();
                // ScheduleShareMenuListener receives item id 0 for share_app and 1 for
                // report_delay. With two items added, the size check below always passes.
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.share_app);
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.report_delay);
                popupMenu.setOnMenuItemClickListener(new ScheduleShareMenuListener(schedule));
                if(menu.size() > 0) {
                    popupMenu.show();
                }
                break;
            case 5:
                RunningDaysDialog dialog = new RunningDaysDialog(schedule, schedule.train);
                dialog.show();
                break;
            default:
                NatFullViewModel.NatFull adFull = (NatFullViewModel.NatFull)schedule.fullNativeAdViewModel.fullAdLiveData.getValue();
                // Nothing happens until the full native ad view model holds a NatFull that has a
                // native ad.
                if(adFull == null || adFull.getNativeAd() == null) return;
                // Toggles the ad view. Showing it clears hidden and turns the arrow to 0°. Hiding
                // it sets hidden, pauses the ad video and turns the arrow to 180°. The LiveData
                // value is read again before each setHidden call.
                if(schedule.getNativeAdView().getVisibility() == View.GONE) {
                    schedule.getNativeAdView().setVisibility(View.VISIBLE);
                    adFull = (NatFullViewModel.NatFull)schedule.fullNativeAdViewModel.fullAdLiveData.getValue();
                    if(adFull != null) adFull.setHidden(false);
                    schedule.expandArrow.setRotation(0.0F);
                } else {
                    schedule.getNativeAdView().setVisibility(View.GONE);
                    adFull = (NatFullViewModel.NatFull)schedule.fullNativeAdViewModel.fullAdLiveData.getValue();
                    if(adFull != null) adFull.setHidden(true);
                    schedule.fullNativeAdViewModel.pauseAdVideo(true);
                    schedule.expandArrow.setRotation(180.0F);
                }
                break;
        }
    }
}
