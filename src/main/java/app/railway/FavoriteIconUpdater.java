/*
 * Runs once a station mark change confirmed in ItemClickListener's dialog is done, and redraws the
 * row's stopIcon. Kind 0 sets the close drawable and any other kind sets the check drawable, the
 * same images StationListAdapter picks from StationMarks.isFavourite on bind.
 */
package app.railway;

import android.widget.ImageView;

import app.search.OnDoneCallback;

import com.weldalin.railwayservice.R;

public final class FavoriteIconUpdater implements OnDoneCallback {
    public final int kind;
    public final StationViewHolder context;

    public FavoriteIconUpdater(StationViewHolder context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onDone() {
        ImageView imageView;

        switch (kind) {
            case 0: {
                imageView = context.stopIcon;
                imageView.setImageResource(R.drawable.ic_navigation_close);
                return;
            }
            default: {
                imageView = context.stopIcon;
                imageView.setImageResource(R.drawable.ic_navigation_check);
                return;
            }
        }
    }
}
