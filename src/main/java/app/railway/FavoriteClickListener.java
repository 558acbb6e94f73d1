/*
 * Toggles a bookmark when a row's favorite icon is tapped, then sets that row's favoriteIcon to
 * the add or check drawable to match the new state. StationListAdapter builds one of these for
 * each bound row. The argument order alone picks the kind: (holder, favorites, item) gives kind 0
 * for an STN, and (holder, item, favorites) gives kind 1 for a ConnectionResult, so swapping the
 * arguments changes which cast onClick attempts. Each branch checks BookmarksViewModel before it
 * adds or removes.
 */
package app.railway;

import android.view.View;
import android.widget.ImageView;

import app.state.BookmarksViewModel;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;

public final class FavoriteClickListener implements View.OnClickListener {
    public final Object item;
    public final StationViewHolder context;
    public final BookmarksViewModel favorites;
    /**
     * Kind 0 casts item to STN and kind 1 casts it to ConnectionResult. Any other value makes
     * onClick do nothing.
     */
    public final int kind;

    public FavoriteClickListener(StationViewHolder context, Object item, BookmarksViewModel favorites) {
        this.kind = 1;
        this.context = context;
        this.item = item;
        this.favorites = favorites;
    }

    public FavoriteClickListener(StationViewHolder context, BookmarksViewModel favorites, Object item) {
        this.kind = 0;
        this.context = context;
        this.favorites = favorites;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ImageView icon;
        switch (kind) {
            case 0: {
                STN stop = (STN) item;
                if (favorites.hasBookmark(stop.getId())) {
                    favorites.removeStationBookmark(stop.getId());
                    icon = context.favoriteIcon;
                    icon.setImageResource(R.drawable.ic_add_black_24dp);
                } else {
                    favorites.addStationBookmark(stop);
                    icon = context.favoriteIcon;
                    icon.setImageResource(R.drawable.ic_check_black_24dp);
                }
                break;
            }
            case 1: {
                ConnectionResult line = (ConnectionResult) item;

                // An endpoint's search id is its sub when that is non-null and non-empty, and
                // otherwise its id. For example, A with sub "" and id "X1" gives "X1". This must
                // match the key StationListAdapter builds, or the drawn icon and the toggle will
                // disagree.
                String fromSearchId = (line.getA().getSub() == null || line.getA().getSub().isEmpty())
                        ? line.getA().getId()
                        : line.getA().getSub();
                String toSearchId = (line.getB().getSub() == null || line.getB().getSub().isEmpty())
                        ? line.getB().getId()
                        : line.getB().getSub();

                // The lookup uses the joined "from-to" key, but removal takes the two parts
                // separately and adding takes the endpoint objects.
                String fullSearchId = fromSearchId + "-" + toSearchId;

                if (favorites.hasSearchBookmark(fullSearchId)) {
                    favorites.removeSearchBookmark(fromSearchId, toSearchId);
                    icon = context.favoriteIcon;
                    icon.setImageResource(R.drawable.ic_add_black_24dp);
                } else {
                    favorites.addSearchBookmark(line.getA(), line.getB());
                    icon = context.favoriteIcon;
                    icon.setImageResource(R.drawable.ic_check_black_24dp);
                }

                break;
            }
        }
    }
}
