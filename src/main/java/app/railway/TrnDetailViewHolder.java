/*
 * Holds the views of a two-leg row, the current train plus the next train's fields, and handles
 * clicks the same way as the card holder: position, view and the bound TRN go to clickHandler, and
 * a long press goes to selectionHandler. The static bindTrainInfo fills a title and a detail
 * TextView from a TRN, with the "addinfo" preference (default true) deciding whether the route and
 * detail appear.
 */
package app.railway;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import callbacks.AdapterCallback;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.listeners.ListListener;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.TRN;

public final class TrnDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView toText;
    public TextView departureTimeText;
    public TextView arrivalTimeText;
    public TextView waitText;
    public TextView trainNumberText;
    public TextView nextTrainNumberText;
    public TextView nextDepartureTimeText;
    public TextView nextArrivalTimeText;
    public RatingBar ratingBar;
    public TextView ownerText;
    public TextView changesText;
    public ImageView iconView;
    public ImageView nextIconView;
    public TextView statusText;
    public TextView routeText;
    public ConstraintLayout container;
    public ConstraintLayout secondContainer;
    public RatingBar secondRatingBar;
    public TextView clockText;
    public TextView totalClockText;
    public TextView nextStatusText;
    public TextView nextRouteText;
    public TextView nextOwnerText;
    public TextView nextChangesText;
    public TextView nextFromText;
    public TextView nextToText;

    public ListListener clickHandler;
    public AdapterCallback selectionHandler;
    public TRN trn;
    public TextView fromText;

    public TrnDetailViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * With addinfo on and firm "RX", the title is "RX · ", then the txt_course text, a space, the
     * two origin names joined by " – ", and a newline. With addinfo off it is just "RX" and the
     * detail view is hidden. With an empty firm and addinfo off, the title is empty but still
     * shown.
     */
    public static void bindTrainInfo(TRN trn, TextView titleView, TextView detailView, Context context) {
        StringBuilder titleText = new StringBuilder();
        if (trn.getFirm() != null && !trn.getFirm().isEmpty()) {
            // The separator is added only when the route text will follow.
            titleText.append(trn.getFirm())
                    .append(Prefs.d.getBoolean("addinfo", true) ? " · " : "");
        }
        if (Prefs.d.getBoolean("addinfo", true)) {
            titleText.append(context.getString(R.string.txt_course))
                    .append(" ")
                    .append(trn.getNameOrigs())
                    .append(" – ")
                    .append(trn.getNameOrige())
                    .append("\n");

            StringBuilder detailText = new StringBuilder();

            // A state result code of 400 or 500 replaces the whole detail with the missed-leg
            // alert; a null result or any other code falls through.
            if (trn.getStateResult() != null &&
                    (trn.getStateResult().getCode() == 400 || trn.getStateResult().getCode() == 500)) {
                detailText.append(context.getString(R.string.alert_previous_leg_missed));
            } else {
                // For a departing TRN with remains 12 and three stops, the detail is the
                // lbl_platform text, a space, formatMinutes(12), " · ", then the
                // txt_number_of_stops text, a space and "3". With zero stops the final-destination
                // text is shown instead.
                if (!trn.isArriving()) {
                    if (trn.getRemains() > 0) {
                        detailText.append(context.getString(R.string.lbl_platform))
                                .append(" ")
                                .append(Prefs.formatMinutes(trn.getRemains()))
                                .append(" · ");
                    }
                    if (trn.getStopsCount() == 0) {
                        detailText.append(context.getString(R.string.txt_final_destination));
                    } else {
                        detailText.append(context.getString(R.string.txt_number_of_stops))
                                .append(" ").append(trn.getStopsCount());
                    }

                } else if (trn.getTotal() > 0) {
                    // For an arriving TRN with a positive total the alert follows the journey time,
                    // shown as on the row's clock.
                    detailText.append("\ud83d\udd52").append(Prefs.formatMinutes(trn.getTotal()))
                            .append(" · ").append(context.getString(R.string.alert_final_destination));
                } else {
                    // An arriving TRN whose total is zero or negative shows the alert alone.
                    detailText.append(context.getString(R.string.alert_final_destination));
                }
            }

            // Set visible here because the other branch hides it, and a recycled view would
            // otherwise stay hidden.
            detailView.setText(detailText.toString());
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }

        // The title is shown even when it is empty.
        titleView.setText(titleText.toString());
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Sends the TRN last assigned to this holder, so the binding code must replace it on every
        // bind.
        int index = getAdapterPosition();
        clickHandler.onItemClick(index, view, trn);
    }

    @Override
    public boolean onLongClick(View view) {
        selectionHandler.onItemLongClick();
        return true;
    }
}
