/*
 * Answers clicks on the main screen's dialogs: the case code picks the action, and the target is
 * cast to the activity or fragment that case expects. Most cases start another screen. Case 4 may
 * show a second dialog whose button uses case 0 of this class. The default case writes several
 * Prefs entries, passes the signed-in user to a CallbackDispatcher, signs out and schedules a
 * follow-up task.
 */
package app.ui.listeners;

import app.dispatch.CallbackDispatcher;
import app.dispatch.StationRepository;
import app.locale.AppLocale;
import app.schedule.ProfileFragment;
import app.schedule.ActivityTask;
import app.callback.BooleanListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.About;
import com.weldalin.railwayservice.ui.activity.Intro;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Sponsor;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class MainDialogListener implements DialogInterface.OnClickListener {

    // Selects which dialog button this listener serves.
    public final int caseId;
    public final Object target;

    public MainDialogListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object context = target;
        // Cases 0 to 4 require a Main target and the default case a ProfileFragment; any other
        // type throws ClassCastException.
        switch (caseId) {
            case 0:
                ((Main) context).startActivity(new Intent((Main) context, Intro.class));
                return;
            case 1:
                Main main = (Main) context;
                // A destroyed activity is skipped entirely, so neither the Prefs.O call nor the
                // navigation happens.
                if (main.isDestroyed()) return;
                com.bumptech.glide.Prefs.O("rate_appq", true);
                main.startActivity(new Intent((Main) context, Sponsor.class));
                return;
            case 2:
                ((Main) context).startActivity(new Intent((Main) context, Intro.class));
                return;
            case 3:
                ((Main) context).startActivity(new Intent((Main) context, About.class));
                return;
            case 4:
                Main home = (Main) context;
                // The prompt appears only while the intro value read through Prefs.d is true (true
                // when unset) and the app language is "uk" or "ru"; its button reuses this class
                // with case 0 to open Intro.
                if (com.bumptech.glide.Prefs.d.getBoolean("intro", true)
                        && (AppLocale.language.equals("uk") || AppLocale.language.equals("ru"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(home);
                    builder.setMessage(home.getString(R.string.dialog_intro_title));
                    builder.setPositiveButton(home.getString(R.string.dialog_intro_ok), new MainDialogListener(home, 0));
                    builder.show();
                }
                return;
            default:
                ProfileFragment holder = (ProfileFragment) context;
                // Each of the three keys is passed true, and each matching _lst key is passed 0,
                // before the sign-out starts.
                com.bumptech.glide.Prefs.O("bookmarks_stn_needupd", true);
                com.bumptech.glide.Prefs.O("rec_stn_needupd", true);
                com.bumptech.glide.Prefs.O("bookmarks_sea_needupd", true);
                com.bumptech.glide.Prefs.putInt(0, "bookmarks_stn_needupd_lst");
                com.bumptech.glide.Prefs.putInt(0, "rec_stn_needupd_lst");
                com.bumptech.glide.Prefs.putInt(0, "bookmarks_sea_needupd_lst");
                StationRepository repository = holder.stateHolder.store;
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The dispatcher is built only when a user is signed in. It gets code 0, the
                // repository from the fragment's state holder, and that user, and is passed to a
                // new BooleanListener.
                if (user != null) {
                    CallbackDispatcher listener = new CallbackDispatcher(0, repository, user);
                    new BooleanListener(listener);
                }
                // The sign-in is cleared and the user signed out before the UI state changes;
                // the follow-up task runs 500 ms later on the main thread, after this click has
                // returned.
                AppLocale.clear();
                holder.auth.signOut();
                holder.setSignedIn(false);
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(holder, 1), 500L);
        }
    }
}
