/*
 * Holds the card views of one TRN row and the TRN bound to it. A tap passes the adapter position,
 * the view and that TRN to clickHandler, and a long press calls selectionHandler.onItemLongClick
 * and consumes the event. Both handlers and trn are public fields assigned by the binding code.
 */
package app.railway;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import callbacks.AdapterCallback;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.listeners.ListListener;

import com.weldalin.railwayservice.model.TRN;

public final class TrnCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView toText;
    public ImageView iconView;
    public TextView fromText;
    public TextView departureTimeText;
    public TextView arrivalTimeText;
    public TextView clockText;
    public TextView trainNumberText;
    public TextView statusText;
    public TextView routeText;
    public RatingBar ratingBar;
    public TextView ownerText;
    public TextView changesText;
    public CardView cardView;
    public ConstraintLayout container;

    public ListListener clickHandler;
    public AdapterCallback selectionHandler;
    /**
     * onClick sends whatever TRN was last assigned, so this must be updated on every bind or a
     * recycled card reports the previous train.
     */
    public TRN trn;

    public TrnCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        int index = getAdapterPosition();
        clickHandler.onItemClick(index, view, trn);
    }

    @Override
    public boolean onLongClick(View view) {
        selectionHandler.onItemLongClick();
        return true;
    }
}
