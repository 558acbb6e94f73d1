/*
 * Holds references to the views of one schedule row. The constructor only passes itemView up, so
 * every field stays null until the code that creates the holder assigns it, and no click handling
 * is attached here.
 */
package app.railway;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ScheduleRowViewHolder extends RecyclerView.ViewHolder {

    public static final int defaultRowType = 0;
    public TextView timeText;
    public TextView delayText;
    public TextView platformText, trackText, priceText;
    public RatingBar ratingBar;
    public TextView stopsText;
    public ImageView iconView;
    public ImageView flagIcon;

    public ScheduleRowViewHolder(View itemView) {
        super(itemView);
    }
}
