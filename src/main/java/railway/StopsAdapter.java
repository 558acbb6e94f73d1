/*
 * RecyclerView adapter over the stops list. onCreateViewHolder inflates item_stop, looks up the
 * row's views once and hands both handlers to the holder. The holder then serves as the row's
 * click and long-click listener. onBindViewHolder fills those views from the STP at the position.
 * The list is read in place, so after replacing stops the owner must notify the adapter before the
 * rows change.
 */
package railway;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.StopViewHolder;
import app.ui.listeners.ScheduleCallbacks;

import callbacks.AdapterCallback;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STP;
import com.weldalin.railwayservice.model.TRN;

import java.util.ArrayList;

/**
 * The stops of the train on the Schedule screen, one row per STP. A row tap opens the row menu
 * through clickHandler.
 */
public final class StopsAdapter extends RecyclerView.Adapter<StopViewHolder> {

    /**
     * This is null until assigned. getItemCount treats null as no rows, so no bind happens before
     * a list is set.
     */
    public ArrayList<STP> stops;
    public TRN trn;
    public final ScheduleCallbacks clickHandler;
    public final AdapterCallback longClickHandler;

    public StopsAdapter(ScheduleCallbacks clickHandler, AdapterCallback longClickHandler) {
        this.clickHandler = clickHandler;
        this.longClickHandler = longClickHandler;
    }

    /**
     * Reads the current list directly; the position must lie between 0 and getItemCount minus one.
     */
    public final STP getStop(int position) {
        return stops.get(position);
    }

    @Override
    public int getItemCount() {
        return stops == null ? 0 : stops.size();
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stop, parent, false);
        StopViewHolder holder = new StopViewHolder(view);
        holder.cardView = view.findViewById(R.id.cardView);
        holder.nameText = view.findViewById(R.id.stop_name);
        holder.arrivalText = view.findViewById(R.id.stop_arrival);
        holder.departureText = view.findViewById(R.id.stop_departure);
        holder.waitText = view.findViewById(R.id.stop_wait);
        holder.totalText = view.findViewById(R.id.stop_total);
        holder.distanceText = view.findViewById(R.id.stop_dist);
        holder.priceText = view.findViewById(R.id.stop_price);
        holder.clickHandler = clickHandler;
        holder.selectionHandler = longClickHandler;
        // The holder is both listeners, so it decides what a tap and a long press do, using the
        // handlers set just above.
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, int position) {
        STP stop = stops.get(position);
        // A stop without a station shows an empty name.
        holder.nameText.setText(stop.getStn() != null ? stop.getStn().getName() : "");
        // Times are minutes of the day and the wait and the time on the way are minutes; a
        // negative time is one the train does not have (no arrival at the first stop, no
        // departure at the last).
        holder.arrivalText.setText(stop.getInn() >= 0 ? Prefs.formatMinutes(stop.getInn()) : "");
        holder.departureText.setText(stop.getOut() >= 0 ? Prefs.formatMinutes(stop.getOut()) : "");
        // A wait of 0 minutes is left blank, and a wait of 5 shows as "5" without hour formatting.
        holder.waitText.setText(stop.getStop() > 0 ? String.valueOf(stop.getStop()) : "");
        // The time on the way always shows; 125 minutes appears as "2:05".
        holder.totalText.setText(Prefs.formatMinutes(stop.getTotal()));
        // Distance and price arrive as ready-made text, and null shows as blank.
        holder.distanceText.setText(stop.getDist() != null ? stop.getDist() : "");
        holder.priceText.setText(stop.getPrice() != null ? stop.getPrice() : "");
        // Stops already passed are dimmed.
        holder.cardView.setAlpha(stop.isPassed() ? 0.4f : 1f);
    }
}
