/*
 * Performs one of several main-screen tasks chosen by taskId when run. Cases 0, 2, 6 and 7 repeat
 * one routine: each unregisters the callback held in the static Main.networkCallback and registers
 * a fresh MainListener in its place, so that field keeps only the latest registration. Case 3 asks
 * Play Core's AppUpdateManager for update info and hands the result to a CallbackDispatcher. The
 * default case runs case 3 on a new thread.
 */
package app.ui.listeners;

import app.ads.NetworkHelper;
import app.dispatch.CallbackDispatcher;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

public final class MainRunnable implements Runnable {

    // Selects which task of the main screen this runnable performs.
    public final int taskId;
    public final Main activity;

    public MainRunnable(Main activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                Main main = this.activity;
                // The null check covers the first registration. Because the field is static, a
                // callback stored while another Main instance was running is removed here too.
                if (Main.networkCallback != null) {
                    NetworkHelper.unregisterCallback(main, Main.networkCallback);
                }
                MainListener listener = new MainListener(main);
                Main.networkCallback = NetworkHelper.registerCallback(main, listener);
                return;
            case 1:
                this.activity.setupBanner();
                return;
            case 2:
                Main main2 = this.activity;
                if (Main.networkCallback != null) {
                    NetworkHelper.unregisterCallback(main2, Main.networkCallback);
                }
                MainListener listener2 = new MainListener(main2);
                Main.networkCallback = NetworkHelper.registerCallback(main2, listener2);
                return;
            case 3:
                Context context = this.activity;
                AppUpdateManager updateManager = AppUpdateManagerFactory.create(context);
                // getAppUpdateInfo returns a Task at once; the success listener receives the info
                // later.
                Task task = updateManager.getAppUpdateInfo();
                task.addOnSuccessListener(new CallbackDispatcher(3, context, updateManager));
                return;
            case 4:
                Main main3 = this.activity;
                // This runs only when the fabc view exists. The bottom navigation loses its anchor
                // (an anchor id of -1 clears it), its gravity and bottom margin are set to 0, and
                // fabc's visibility is then changed.
                if (main3.findViewById(R.id.fabc) != null) {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) main3.bottomNav.getLayoutParams();
                    layoutParams.anchorGravity = 0;
                    layoutParams.setAnchorId(-1);
                    layoutParams.bottomMargin = 0;
                    // Changes to the params object take effect only once it is set back on the
                    // view.
                    main3.bottomNav.setLayoutParams(layoutParams);
                    main3.findViewById(R.id.fabc).setVisibility(8);
                }
                return;
            case 5:
                Main main4 = this.activity;
                // After the toast, the current activity finishes and a fresh Main starts with the
                // given intent flags.
                Toast.makeText(main4, R.string.logged_in, 1).show();
                main4.finish();
                Intent intent = new Intent(main4, Main.class);
                intent.addFlags(268468224);
                main4.startActivity(intent);
                return;
            case 6:
                Main main5 = this.activity;
                if (Main.networkCallback != null) {
                    NetworkHelper.unregisterCallback(main5, Main.networkCallback);
                }
                MainListener listener3 = new MainListener(main5);
                Main.networkCallback = NetworkHelper.registerCallback(main5, listener3);
                return;
            case 7:
                Main main6 = this.activity;
                if (Main.networkCallback != null) {
                    NetworkHelper.unregisterCallback(main6, Main.networkCallback);
                }
                MainListener listener4 = new MainListener(main6);
                Main.networkCallback = NetworkHelper.registerCallback(main6, listener4);
                return;
            case 8:
                this.activity.requestConsent();
                return;
            default:
                // Runs the update check of case 3 on a separate thread instead of the calling one.
                new Thread(new MainRunnable(this.activity, 3)).start();
                return;
        }
    }
}
