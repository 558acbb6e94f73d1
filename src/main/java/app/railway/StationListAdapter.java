/*
 * Binds a mixed list of STN stations and ConnectionResult connections into item_station rows.
 * onCreateViewHolder inflates the layout, fills the StationViewHolder view fields and makes the
 * holder the row's click and long-click listener. onBindViewHolder hands the holder the two
 * callbacks, then fills text and icons by item type. It attaches a FavoriteClickListener to
 * favoriteIcon and, for stations, an ItemClickListener of kind 0 to stopIcon. Bookmark state is
 * read from BookmarksViewModel and the station mark from StationMarks. Those listeners write the
 * state back and redraw their own icons without notifying this adapter.
 */
package app.railway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import callbacks.AdapterCallback;
import log.StationMarks;
import app.search.SearchCallbacks;
import app.state.BookmarksViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;

import java.util.ArrayList;

public final class StationListAdapter extends RecyclerView.Adapter {

    public final AdapterCallback selectionHandler;
    public final SearchCallbacks actionHandler;
    public final FragmentActivity context;
    public final BookmarksViewModel favorites;
    /**
     * Assigned from outside and may be null. A null element, or one that is neither an STN nor a
     * ConnectionResult, binds nothing, so a recycled row keeps its earlier content.
     */
    public ArrayList items;

    public StationListAdapter(FragmentActivity context, SearchCallbacks actionHandler, AdapterCallback selectionHandler, BookmarksViewModel favorites) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.selectionHandler = selectionHandler;
        this.favorites = favorites;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binds are requested until items is assigned.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        StationViewHolder holder = (StationViewHolder) rawHolder;
        // Reassigned on every bind so a reused holder always forwards row taps to this adapter's
        // handlers.
        holder.actionHandler = actionHandler;
        holder.selectionHandler = selectionHandler;

        if (items != null) {
            Object item = items.get(position);
            if (item != null) {
                TextView nameText = holder.nameText;
                ImageView typeIcon = holder.typeIcon;
                TextView detailText = holder.detailText;
                ImageView favoriteIcon = holder.favoriteIcon;
                ImageView stopIcon = holder.stopIcon;

                // The activity serves as Context for the connection detail text. It is also passed
                // as second to ItemClickListener kind 0, which casts it back to FragmentActivity.
                final Context itemContext = context;

                if (item instanceof STN) {
                    STN station = (STN) item;

                    nameText.setText(station.getName());

                    Context cardContext = holder.cardView.getContext();

                    String railwayText = "";
                    String rail = station.getRailway();
                    // getRailway must not return null, because switching on a null String throws
                    // NullPointerException. Codes not listed leave railwayText empty.
                    switch (rail) {
                        case "p":
                            railwayText = cardContext.getString(R.string.railway_p);
                            break;
                        case "au":
                            railwayText = cardContext.getString(R.string.railway_au);
                            break;
                        case "cz":
                            railwayText = cardContext.getString(R.string.railway_cz);
                            break;
                        case "dn":
                            railwayText = cardContext.getString(R.string.railway_dn);
                            break;
                        case "hg":
                            railwayText = cardContext.getString(R.string.railway_hg);
                            break;
                        case "kc":
                            railwayText = cardContext.getString(R.string.railway_kc);
                            break;
                        case "lw":
                            railwayText = cardContext.getString(R.string.railway_lw);
                            break;
                        case "md":
                            railwayText = cardContext.getString(R.string.railway_md);
                            break;
                        case "ns":
                            railwayText = cardContext.getString(R.string.railway_ns);
                            break;
                        case "od":
                            railwayText = cardContext.getString(R.string.railway_od);
                            break;
                        case "pd":
                            railwayText = cardContext.getString(R.string.railway_pd);
                            break;
                        case "pl":
                            railwayText = cardContext.getString(R.string.railway_pl);
                            break;
                        case "pz":
                            railwayText = cardContext.getString(R.string.railway_pz);
                            break;
                        case "sk":
                            railwayText = cardContext.getString(R.string.railway_sk);
                            break;
                        case "uz":
                            railwayText = cardContext.getString(R.string.railway_uz);
                            break;
                    }

                    String cityText = station.getCity();

                    // Parts are joined with line breaks only when something precedes them. For
                    // example, code "pl", city "Town" and tag "IC" give the railway_pl text, then
                    // "Town", then "IC" on separate lines; no code match with an empty city gives
                    // just "IC". getCity is used without a null check, while the tag is
                    // null-checked.
                    StringBuilder detailBuilder = new StringBuilder(railwayText.isEmpty() ? "" : railwayText);
                    if (!cityText.isEmpty()) {
                        detailBuilder.append(!detailBuilder.toString().isEmpty() ? "\n" + cityText : cityText);
                    }

                    if (station.getTag() != null && !station.getTag().isEmpty()) {
                        detailBuilder.append(!detailBuilder.toString().isEmpty() ? "\n" + station.getTag() : station.getTag());
                    }

                    detailText.setText(detailBuilder.toString());

                    if (station.isStation()) {
                        typeIcon.setImageResource(R.drawable.ic_train);
                    } else {
                        typeIcon.setImageResource(R.drawable.ic_bus);
                    }

                    // The stop icon shows only for stations. Its image follows
                    // StationMarks.isFavourite, the same check ItemClickListener kind 0 uses to choose
                    // between the add and remove prompts.
                    if (station.isStation()) {
                        if (StationMarks.isFavourite(station)) {
                            stopIcon.setImageResource(R.drawable.ic_navigation_check);
                        } else {
                            stopIcon.setImageResource(R.drawable.ic_navigation_close);
                        }
                        stopIcon.setVisibility(View.VISIBLE);
                    } else {
                        stopIcon.setVisibility(View.GONE);
                    }
                    favoriteIcon.setVisibility(View.VISIBLE);

                    // Station bookmarks are keyed by station id, the same check
                    // FavoriteClickListener kind 0 makes before it toggles, so the drawn icon and
                    // the next toggle agree.
                    if (favorites.hasBookmark(station.getId())) {
                        favoriteIcon.setImageResource(R.drawable.ic_check_black_24dp);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.ic_add_black_24dp);
                    }

                    // This argument order selects kind 0 (station) in FavoriteClickListener; the
                    // connection branch uses the other order for kind 1.
                    favoriteIcon.setOnClickListener(new FavoriteClickListener(holder, favorites, item));
                    // Fields for kind 0 are first the holder, second the activity and third the
                    // station.
                    stopIcon.setOnClickListener(new ItemClickListener(holder, itemContext, item, 0));
                } else if (item instanceof ConnectionResult) {
                    ConnectionResult line = (ConnectionResult) item;

                    // Same key rule as FavoriteClickListener. For example, A with sub "S" and B
                    // with a null sub and id "B7" give "S-B7".
                    String fromSearchId = (line.getA().getSub() == null || line.getA().getSub().isEmpty())
                            ? line.getA().getId()
                            : line.getA().getSub();
                    String toSearchId = (line.getB().getSub() == null || line.getB().getSub().isEmpty())
                            ? line.getB().getId()
                            : line.getB().getSub();

                    String fullSearchId = fromSearchId + "-" + toSearchId;

                    if (favorites.hasSearchBookmark(fullSearchId)) {
                        favoriteIcon.setImageResource(R.drawable.ic_check_black_24dp);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.ic_add_black_24dp);
                    }

                    favoriteIcon.setOnClickListener(new FavoriteClickListener(holder, item, favorites));
                    favoriteIcon.setVisibility(View.VISIBLE);
                    // Station marks apply only to stations, so a recycled station row's stop icon
                    // must be hidden here.
                    stopIcon.setVisibility(View.GONE);
                    typeIcon.setImageResource(R.drawable.ic_shuffle_arrows_black_24dp);

                    nameText.setText(line.getName());

                    // The detail line shows the fixed txt_from_here string rather than any data
                    // from the connection.
                    String changeText = itemContext.getString(R.string.txt_from_here);
                    detailText.setText(changeText);
                    detailText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
        StationViewHolder holder;
        holder = new StationViewHolder(itemView);
        RelativeLayout imageContainer = itemView.findViewById(R.id.image_container);
        holder.cardView = itemView.findViewById(R.id.cardView);
        ConstraintLayout mainContainer = itemView.findViewById(R.id.main_container);
        holder.nameText = itemView.findViewById(R.id.name);
        holder.detailText = itemView.findViewById(R.id.detail);
        holder.favoriteIcon = itemView.findViewById(R.id.favorite_icon);
        holder.typeIcon = itemView.findViewById(R.id.type_icon);
        holder.stopIcon = itemView.findViewById(R.id.stop_icon);
        // A row tap reaches actionHandler through the holder, and a long press is consumed without
        // action.
        itemView.setOnClickListener(holder);
        itemView.setOnLongClickListener(holder);
        return holder;
    }
}
