package app.ui.listeners;

import app.ads.AdRequestHandle;
import app.ads.NetworkHelper;
import app.appupdate.ManagerSingleton;
import app.appupdate.RequestRunnable;
import app.appupdate.ServiceHolder;
import app.appupdate.UpdateManager;
import app.appupdate.UpdateService;
import app.compat.ServiceAdapter;
import app.dispatch.CallbackDispatcher;
import app.layout.AnchoredLayoutParams;
import app.logging.ServiceLogger;
import app.playcore.Lazy;
import app.playcore.ServiceBinder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallException;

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
        // Cases 0, 2, 6 and 7 re-register the network callback; 3 requests update info; any other
        // unlisted value runs case 3 on a new thread.
        switch (this.taskId) {
            case 0:
                AdRequestHandle consent = Main.consentForm;
                Main main = this.activity;
                // The old callback is unregistered first so only one stays registered; its handle
                // lives in a static field shared by every Main.
                if (Main.consentForm != null) {
                    NetworkHelper.unregisterCallback(main, Main.consentForm);
                }
                MainListener listener = new MainListener(main);
                Main.consentForm = NetworkHelper.registerCallback(main, listener);
                return;
            case 1:
                AdRequestHandle consent1 = Main.consentForm;
                this.activity.setupTutorial();
                return;
            case 2:
                AdRequestHandle consent2 = Main.consentForm;
                Main main2 = this.activity;
                if (Main.consentForm != null) {
                    NetworkHelper.unregisterCallback(main2, Main.consentForm);
                }
                MainListener listener2 = new MainListener(main2);
                Main.consentForm = NetworkHelper.registerCallback(main2, listener2);
                return;
            case 3:
                Context context = this.activity;
                AdRequestHandle consent3 = Main.consentForm;
                ServiceAdapter manager;
                // The class lock ensures that concurrent runs create at most one shared adapter.
                synchronized (ManagerSingleton.class) {
                    if (ManagerSingleton.instance == null) {
                        Context applicationContext;
                        // The application context is preferred so the singleton does not hold on
                        // to the activity; the given context is used only when that is null.
                        ServiceHolder holder = new ServiceHolder((applicationContext = context.getApplicationContext()) == null
                                ? context : applicationContext, 0);
                        ManagerSingleton.instance = new ServiceAdapter(holder);
                    }
                    manager = ManagerSingleton.instance;
                }
                UpdateManager updateManager = (UpdateManager) ((Lazy) manager.target).get();
                String packageName = updateManager.context.getPackageName();
                UpdateService service = updateManager.service;
                ServiceBinder binder = service.binder;
                Task task;
                // Without a binder, the error is logged at ERROR level when the PlayCore tag
                // allows it, and the task fails with the same code.
                if (binder == null) {
                    Object[] errorArgs = new Object[1];
                    errorArgs[0] = -9;
                    ServiceLogger logger = UpdateService.LOGGER;
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", ServiceLogger.format(logger.prefix, "onError(%d)", errorArgs));
                    }
                    task = Tasks.forException(new InstallException(-9));
                } else {
                    Object[] requestArgs = new Object[1];
                    requestArgs[0] = packageName;
                    UpdateService.LOGGER.log("requestUpdateInfo(%s)", requestArgs);
                    TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                    // The request is wrapped and posted to the binder's handler; the task
                    // completes through the shared completion source.
                    RequestRunnable request = new RequestRunnable(service, taskCompletionSource, packageName, taskCompletionSource);
                    RequestRunnable boundRequest = new RequestRunnable(binder, taskCompletionSource, taskCompletionSource, request, 2);
                    binder.getHandler().post(boundRequest);
                    task = taskCompletionSource.getTask();
                }
                // Only success is handled; a failed task reaches no listener here.
                task.addOnSuccessListener(new CallbackDispatcher(3, context, updateManager));
                return;
            case 4:
                AdRequestHandle def1 = Main.consentForm;
                Main main3 = this.activity;
                // Runs only when the fab exists: the bottom nav's anchor values are cleared, then
                // the fab is hidden with GONE.
                if (main3.findViewById(R.id.fabc) != null) {
                    AnchoredLayoutParams layoutParams = (AnchoredLayoutParams) main3.bottomNav.getLayoutParams();
                    layoutParams.anchorGravity = 0;
                    layoutParams.anchorId = -1;
                    layoutParams.bottomMargin = 0;
                    main3.bottomNav.setLayoutParams(layoutParams);
                    main3.findViewById(R.id.fabc).setVisibility(8);
                }
                return;
            case 5:
                AdRequestHandle consent5 = Main.consentForm;
                Main main4 = this.activity;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(main4, R.string.logged_in, 1).show();
                main4.finish();
                Intent intent = new Intent(main4, Main.class);
                // 0x10008000 is FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK, so
                // the new Main starts in a fresh task.
                intent.addFlags(268468224);
                main4.startActivity(intent);
                return;
            case 6:
                AdRequestHandle consent6 = Main.consentForm;
                Main main5 = this.activity;
                if (Main.consentForm != null) {
                    NetworkHelper.unregisterCallback(main5, Main.consentForm);
                }
                MainListener listener3 = new MainListener(main5);
                Main.consentForm = NetworkHelper.registerCallback(main5, listener3);
                return;
            case 7:
                AdRequestHandle consent7 = Main.consentForm;
                Main main6 = this.activity;
                if (Main.consentForm != null) {
                    NetworkHelper.unregisterCallback(main6, Main.consentForm);
                }
                MainListener listener4 = new MainListener(main6);
                Main.consentForm = NetworkHelper.registerCallback(main6, listener4);
                return;
            case 8:
                AdRequestHandle consent8 = Main.consentForm;
                this.activity.requestConsent();
                return;
            default:
                AdRequestHandle consent9 = Main.consentForm;
                // The update request runs on a new thread instead of the caller's thread.
                new Thread(new MainRunnable(this.activity, 3)).start();
                return;
        }
    }
}
