/*
 * Holds the title, text and owner views of one message row and acts as that row's click and
 * long-click listener; TrainListAdapter creates it, fills the three views and sets both handlers
 * on every bind.
 */
package app.railway;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.AdapterCallback;
import app.search.MessageDialog;

import android.view.View;
import android.widget.TextView;

public final class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterCallback clickHandler;
    public AdapterCallback longClickHandler;
    public TextView ownerView;
    public TextView textView;
    public TextView titleView;

    public MessageHolder(View view) {
        super(view);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Requires a handler and makes sure MessageDialog is loaded
        this.clickHandler.getClass();
        int mode = MessageDialog.mode;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for it.
        this.longClickHandler.getClass();
        int mode = MessageDialog.mode;
        return true;
    }
}
