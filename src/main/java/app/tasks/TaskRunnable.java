/*
 * One Runnable class stands for several unrelated deferred jobs. The switch on kind picks the job
 * and casts target to the type that job needs, so a mismatched pair throws ClassCastException when
 * run. Kinds 3 and 4 read stored data, 7 and 8 restart Main, 12 shows a one-time notice, 14 and 16
 * change ad state, 15 and 17 report an ad click, and every other kind re-enables swiping on a
 * pager.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.ads.NativeAdListener;
import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;
import app.dispatch.StationRepository;
import app.dispatch.SyncAction;
import app.schedule.SearchFragment;
import app.state.DataSourceViewModel;
import app.state.TaskViewModel;
import app.ui.listeners.SimpleDialogListener;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.viewmodel.NatFullAdListener;
import com.weldalin.railwayservice.views.CustomHorizontalScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small jobs on target; kind selects the job and the type target must have.
 */
public final class TaskRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public TaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                // Startup, off the main thread: keeps the installed version where About reads it.
                Core core = (Core) target;
                try {
                    // A NameNotFoundException for the app's own package is swallowed, and Prefs.N
                    // is then not called.
                    Prefs.N("version", core.getPackageManager().getPackageInfo(core.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                break;
            }
            case 4: {
                // Loads the three lists from prefs, then starts the account sync chain with the
                // station bookmarks; SyncAction continues with the recent stations and the saved
                // searches, and uploads last.
                StationRepository repository = (StationRepository) target;
                try {
                    // Each key defaults to "{}", so a missing list parses as an empty object. Only
                    // a stored value that is not valid JSON reaches the catch, which ends the job
                    // with a RuntimeException.
                    repository.pendingJson = new JSONObject(Prefs.d.getString("bookmarks_stn_n", "{}"));
                    repository.recentJson = new JSONObject(Prefs.d.getString("rec_stn_n", "{}"));
                    repository.bookmarksJson = new JSONObject(Prefs.d.getString("bookmarks_sea_n", "{}"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                repository.fetchOrRun(new SyncAction(repository, 0), repository.pendingJson, "fav_stn_n", "bookmarks_stn_n");
                break;
            }
            case 7:
            case 8: {
                // 7: the account was deleted in Settings; 8: a purchase was acknowledged on the
                // Support screen. Either way Main starts over in a fresh task.
                Activity activity = (Activity) target;
                // Only kind 8 shows the toast, using the old activity's context, before that
                // activity finishes.
                if (kind == 8) Toast.makeText(activity, R.string.logged_in, Toast.LENGTH_LONG).show();
                activity.finish();
                Intent intent = new Intent(activity, Main.class);
                // CLEAR_TASK works only together with NEW_TASK. Together they drop every activity
                // in the task, so Back cannot return to the finished screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            }
            case 12: {
                // Play services are missing: the location notice, shown only once.
                FragmentActivity activity = (FragmentActivity) target;
                if (!Prefs.d.getBoolean("no_gps_a", false)) {
                    Prefs.O("no_gps_a", true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.play_services_title));
                    builder.setMessage(activity.getString(R.string.play_services_notice));
                    builder.setIcon(R.drawable.ic_warning);
                    builder.setPositiveButton("Ok", new SimpleDialogListener(10));
                    builder.show();
                }
                break;
            }
            case 14: {
                // The native ad container has slid back in: resume the ads, as StationFragment does.
                SearchFragment fragment = (SearchFragment) target;
                // The job does nothing once the fragment has lost its host activity. Each view
                // model, and its worker or data source, may be null and is checked.
                if (fragment.getHostActivity() != null) {
                    TaskViewModel banner = fragment.bannerViewModel;
                    if (banner != null && banner.worker != null) banner.worker.setVideoPlaying(false);
                    DataSourceViewModel source = fragment.nativeViewModel;
                    if (source != null && source.dataSource != null) {
                        source.dataSource.paused = false;
                        source.dataSource.restoreCached();
                    }
                }
                break;
            }
            // Kinds 15 and 17 report the same "nat=clicked" status through different owners: the
            // full-screen listener's view model and the native slot's log.
            case 15:
                ((NatFullAdListener) target).viewModel.reportAdStatus("nat=clicked");
                break;
            case 16: {
                // natcl seconds after a load, the ad may be closed.
                MutableLiveData liveData = ((NativeAdManager) target).natLiveData;
                NatObj current = (NatObj) liveData.getValue();
                // With no ad loaded, this job does nothing. Otherwise the same NatObj is set again
                // so that observers learn it can be closed. setValue has to run on the main
                // thread, so this job must be posted there.
                if (current != null) {
                    current.setClosable(true);
                    liveData.setValue(current);
                }
                break;
            }
            case 17:
                ((NativeAdSlot) ((NativeAdListener) target).owner).sendLog("nat=clicked");
                break;
            // Every kind not listed above lands here, so an unknown kind is handled like 19 and
            // target must be a CustomHorizontalScrollView.
            default: {
                // 19: a second after a chip-row gesture, the pager may be swiped again.
                CustomHorizontalScrollView view = (CustomHorizontalScrollView) target;
                if (view.viewPager != null) view.viewPager.setUserInputEnabled(true);
                break;
            }
        }
    }
}
