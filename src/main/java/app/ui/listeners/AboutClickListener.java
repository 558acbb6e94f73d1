/*
 * Handles clicks on the About screen, with the action code given at construction choosing the
 * response. Code 0 goes back, 1 opens a web page, 2 asks the activity to send an email, and any
 * other code opens a second web page.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldalin.railwayservice.ui.activity.About;

public final class AboutClickListener implements View.OnClickListener {

    // Selects which control of the screen this listener serves.
    public final int action;
    public final About activity;

    public AboutClickListener(About activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                // If starting the viewer fails, for example when no app can open the link, the
                // exception is swallowed and the click does nothing.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://project-site.example")));
                    break;
                } catch (Exception e) {
                    return;
                }
            case 2:
                try {
                    activity.sendEmail();
                    return;
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            default:
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://project-site.example/policy")));
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
