/*
 * Holds the views of one item_station row that StationListAdapter fills. A tap on the row reports
 * the adapter position to actionHandler with null data, and a long press is consumed by returning
 * true. The icon listeners (FavoriteClickListener, ItemClickListener and FavoriteIconUpdater)
 * reach back through this holder to redraw favoriteIcon and stopIcon.
 */
package app.railway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import callbacks.AdapterCallback;
import app.search.SearchCallbacks;
import androidx.recyclerview.widget.RecyclerView;

public final class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public static final int defaultRowType = 0;
    public TextView nameText;
    public TextView detailText;
    public CardView cardView;

    public ImageView typeIcon;
    public ImageView favoriteIcon;
    public ImageView stopIcon;

    /**
     * Assigned on every bind. onClick calls it without a null check.
     */
    public SearchCallbacks actionHandler;
    public AdapterCallback selectionHandler;

    public StationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        int index = getAdapterPosition();
        actionHandler.onItemClick(index, view, null);
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
