/*
 * Holds a row's name and logo views and forwards a tap to clickHandler with the current adapter
 * position and null data. Long presses are consumed by returning true, with no action.
 * clickHandler must be assigned before the first tap, or onClick throws NullPointerException.
 */
package app.railway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.AdapterCallback;
import app.dispatch.DelegatingHandler;
import androidx.recyclerview.widget.RecyclerView;

public final class SponsorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView nameText;
    public ImageView logoView;
    public DelegatingHandler clickHandler;
    public AdapterCallback selectionHandler;

    public SponsorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is detached or
        // an adapter update is pending, and that value is passed on unchanged.
        int index = getAdapterPosition();
        clickHandler.onItemClick(index, view, null);
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
