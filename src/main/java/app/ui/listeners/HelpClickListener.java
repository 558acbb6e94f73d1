/*
 * Serves clicks on the Help screen by action code. Code 0 goes back, 1 sends an email, 2 opens the
 * intro screen, and 3, 4 and any other code show the first, second or third answer.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.weldalin.railwayservice.ui.activity.Help;
import com.weldalin.railwayservice.ui.activity.Intro;

public final class HelpClickListener implements View.OnClickListener {

    // Selects which control of the screen this listener serves.
    public final int action;
    public final Help activity;

    public HelpClickListener(Help activity, int action) {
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
                try {
                    activity.sendEmail();
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            case 2:
                activity.startActivity(new Intent(activity, Intro.class));
                break;
            case 3:
                // The answer is made visible only after hideOptionalViews, so that call cannot
                // hide the answer chosen by this click.
                activity.hideOptionalViews();
                activity.firstAnswer.setVisibility(View.VISIBLE);
                break;
            case 4:
                activity.hideOptionalViews();
                activity.secondAnswer.setVisibility(View.VISIBLE);
                break;
            default:
                activity.hideOptionalViews();
                activity.thirdAnswer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
