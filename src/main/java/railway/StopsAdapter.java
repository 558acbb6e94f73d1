package railway;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.ScheduleViewHolder;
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
public final class StopsAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

    public ArrayList<STP> stops;
    public TRN trn;
    public final ScheduleCallbacks clickHandler;
    public final AdapterCallback longClickHandler;

    public StopsAdapter(ScheduleCallbacks clickHandler, AdapterCallback longClickHandler) {
        this.clickHandler = clickHandler;
        this.longClickHandler = longClickHandler;
    }

    public final STP getStop(int position) {
        return stops.get(position);
    }

    @Override
    public int getItemCount() {
        return stops == null ? 0 : stops.size();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stop, parent, false);
        ScheduleViewHolder holder = new ScheduleViewHolder(view);
        holder.cardView = view.findViewById(R.id.cardView);
        holder.noteText = view.findViewById(R.id.stop_name);
        holder.timeText = view.findViewById(R.id.stop_arrival);
        holder.delayText = view.findViewById(R.id.stop_departure);
        holder.platformText = view.findViewById(R.id.stop_wait);
        holder.stopsText = view.findViewById(R.id.stop_total);
        holder.trackText = view.findViewById(R.id.stop_dist);
        holder.priceText = view.findViewById(R.id.stop_price);
        holder.clickHandler = clickHandler;
        holder.selectionHandler = longClickHandler;
        view.setOnClickListener(holder);
        view.setOnLongClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        STP stop = stops.get(position);
        holder.noteText.setText(stop.getStn() != null ? stop.getStn().getName() : "");
        // Times are minutes of the day and the wait and the time on the way are minutes; a
        // negative time is one the train does not have (no arrival at the first stop, no
        // departure at the last).
        holder.timeText.setText(stop.getInn() >= 0 ? Prefs.formatMinutes(stop.getInn()) : "");
        holder.delayText.setText(stop.getOut() >= 0 ? Prefs.formatMinutes(stop.getOut()) : "");
        holder.platformText.setText(stop.getStop() > 0 ? String.valueOf(stop.getStop()) : "");
        holder.stopsText.setText(Prefs.formatMinutes(stop.getTotal()));
        holder.trackText.setText(stop.getDist() != null ? stop.getDist() : "");
        holder.priceText.setText(stop.getPrice() != null ? stop.getPrice() : "");
        // Stops already passed are dimmed.
        holder.cardView.setAlpha(stop.isPassed() ? 0.4f : 1f);
    }
}
