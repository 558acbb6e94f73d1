/*
 * Holds a stop row's views and handles its clicks. onClick passes the current adapter position and
 * the clicked view to clickHandler, while long presses are consumed here and go no further.
 */
package app.railway;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import callbacks.AdapterCallback;
import app.ui.listeners.ScheduleCallbacks;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A click opens the row menu through clickHandler with the adapter position and no item.
 * clickHandler must be set before any click.
 */
public final class StopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The constructor only passes itemView to the superclass, so these view fields and both
     * handlers start null.
     */
    public TextView arrivalText;
    public TextView departureText;
    public TextView waitText;
    public TextView distanceText;
    public TextView priceText;
    public TextView totalText;
    public TextView nameText;
    public CardView cardView;

    public AdapterCallback selectionHandler;
    public ScheduleCallbacks clickHandler;

    public StopViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed or the adapter is updating, and that value is passed on unchanged.
        int index = getAdapterPosition();
        // The item argument is always null here, so the receiver has only the position and the
        // view to go on.
        clickHandler.onItemClick(index, view, null);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes long presses without calling selectionHandler.
        return true;
    }
}
