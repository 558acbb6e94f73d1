/*
 * Drives one RecyclerView in a single mode fixed at construction: mode 0 shows Message rows, mode
 * 1 shows TRN train rows, and any other value shows SupportItem sponsor rows. The owner fills the
 * public items list, and a null list counts as empty. In train mode getItemViewType splits the
 * rows: a TRN with a next train gets a two-leg transfer layout, and a TRN without one gets a
 * single card. onCreateViewHolder inflates the layout and looks up its views once into the
 * holder's fields. onBindViewHolder then writes text, colors, alpha and visibility from the item
 * into those fields and hands each holder the click and long-click handlers. Train-row display
 * also depends on boolean preferences read through Prefs.d.
 */
package app.railway;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.AdapterCallback;
import app.ui.listeners.ListListener;
import app.dispatch.DelegatingHandler;
import app.ui.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldalin.railwayservice.model.Message;
import com.weldalin.railwayservice.model.SupportItem;
import com.weldalin.railwayservice.model.TRN;

import java.util.List;
import com.weldalin.railwayservice.R;

/**
 * Extends the raw RecyclerView.Adapter, so every holder arrives as RecyclerView.ViewHolder and
 * each bind branch casts it to the holder type made by the matching onCreateViewHolder branch. The
 * two switches on viewType must be changed together.
 */
public final class TrainListAdapter extends RecyclerView.Adapter {
    /**
     * Declared as ListListener, but mode 0 casts it to AdapterCallback and sponsor mode casts it
     * to DelegatingHandler. In those modes the object passed in must also be of that type, or
     * binding throws ClassCastException. Train holders receive it without a cast.
     */
    public final ListListener clickHandler;
    /**
     * Never assigned inside this class; the owner sets it. Elements must be Message in mode 0 and
     * SupportItem in sponsor mode. Train mode checks each element for TRN. While it is null,
     * getItemCount reports 0 rows.
     */
    public List items;
    /**
     * Passed without a cast to every holder as its long-click or selection handler, in all three
     * modes.
     */
    public final AdapterCallback longClickHandler;
    /**
     * The list mode for every row (0, 1 or any other value). It is not the per-row view type that
     * RecyclerView passes to onCreateViewHolder.
     */
    public final int viewType;

    /**
     * The third argument becomes the list mode. Both handlers are stored as given, and null is not
     * rejected here.
     */
    public TrainListAdapter(ListListener listListener, AdapterCallback adapterCallback, int i) {
        this.viewType = i;
        this.clickHandler = listListener;
        this.longClickHandler = adapterCallback;
    }

    /**
     * Only train mode tells rows apart. A TRN with a non-null next train returns 2, a TRN without
     * one returns 0, and any other element returns -1. Other modes use the base class result.
     */
    @Override // RecyclerView.Adapter
    public int getItemViewType(int i) {
        switch (this.viewType) {
            case 1:
                Object obj = this.items.get(i);
                if (obj instanceof TRN) {
                    // For example, a list of a direct train followed by a train with a connection
                    // yields view types 0 and 2, so RecyclerView recycles the two layouts
                    // separately.
                    return ((TRN) this.items.get(i)).getNextTrain() != null ? 2 : 0;
                }
                // -1 is also inflated as a card in onCreateViewHolder, and the bind step returns
                // before filling it.
                return -1;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        // All three branches give the size of items, or 0 while it is null. That 0 means no bind
        // is requested for a null list, which is why the train branch can index items without its
        // own null check.
        switch (this.viewType) {
            case 0:
                List list = this.items;
                if (list != null) {
                    return list.size();
                }
                return 0;
            case 1:
                List trains = this.items;
                if (trains != null) {
                    return trains.size();
                }
                return 0;
            default:
                List supportItems = this.items;
                if (supportItems != null) {
                    return supportItems.size();
                }
                return 0;
        }
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Branches first on the list mode, then in train mode on the holder's own view type.
        // RecyclerView binds a holder only at a position of the type it was created for.
        switch (this.viewType) {
            case 0:
                MessageHolder messageHolder = (MessageHolder) holder;
                // Handlers are set again on every bind, so a recycled holder always carries this
                // adapter's handlers. The cast needs the ListListener to be an AdapterCallback as
                // well.
                messageHolder.clickHandler = (AdapterCallback) this.clickHandler;
                messageHolder.longClickHandler = this.longClickHandler;
                List list = this.items;
                // With a null list the holder keeps the text from whatever row it showed before.
                if (list != null) {
                    // In this mode each element must be a Message; any other type throws
                    // ClassCastException here.
                    Message message = (Message) list.get(i);
                    String title = message.getTitle();
                    messageHolder.titleView.setText(title);
                    messageHolder.textView.setText(message.getText());
                    messageHolder.ownerView.setText(message.getOwner());
                    return;
                }
                return;
            case 1:
                // 0 selects the single-train card and 2 the transfer row. Any other value, which
                // is the -1 given to non-TRN elements, reaches the bare return below without
                // touching the holder.
                int type = holder.getItemViewType();
                AdapterCallback adapterCallback = this.longClickHandler;
                ListListener listListener = this.clickHandler;
                if (type != 0) {
                    if (type == 2) {
                        TrnDetailViewHolder trnDetailViewHolder = (TrnDetailViewHolder) holder;
                        // The element at position i is type-checked again here. A non-TRN element
                        // leaves the transfer holder unbound.
                        if (this.items.get(i) instanceof TRN) {
                            TRN trn = (TRN) this.items.get(i);
                            // The holder receives the bound train and both handlers on every bind,
                            // replacing those of any earlier row.
                            trnDetailViewHolder.clickHandler = listListener;
                            trnDetailViewHolder.trn = trn;
                            trnDetailViewHolder.selectionHandler = adapterCallback;
                            String names = trn.getNames();
                            TextView fromView = trnDetailViewHolder.fromText;
                            fromView.setText(names);
                            String namee = trn.getNamee();
                            TextView toView = trnDetailViewHolder.toText;
                            toView.setText(namee);
                            // Each "/" in the number becomes a line break, so "123/124" shows 123
                            // above 124.
                            String number = trn.getNumber().replace("/", "\n");
                            TextView numberView = trnDetailViewHolder.trainNumberText;
                            numberView.setText(number);
                            // Banner rule, repeated for the next train and the card. If isPresent(...) is
                            // true or the date is ignored, codes 400 or 500 show a grey banner and
                            // any other code hides it. Otherwise the banner is blue. Every branch
                            // sets visibility, so a recycled holder never keeps the previous row's
                            // banner.
                            if (com.bumptech.glide.ShedDate.isPresent(trn.getShedDate()) || trn.isIgndate()) {
                                if (trn.getStateResult().getCode() == 400 || trn.getStateResult().getCode() == 500) {
                                    trnDetailViewHolder.container.setBackgroundColor(Color.parseColor("#4d4d4d"));
                                    trnDetailViewHolder.container.setVisibility(0);
                                } else {
                                    trnDetailViewHolder.container.setVisibility(8);
                                }
                            } else {
                                trnDetailViewHolder.container.setBackgroundColor(Color.parseColor("#00bbff"));
                                trnDetailViewHolder.container.setVisibility(0);
                            }
                            // The bar is made visible in both branches. A zero or negative rating
                            // shows as 0 rather than being hidden, and setting 0 also clears a
                            // value left by a recycled row.
                            if (trn.getRating() > 0) {
                                trnDetailViewHolder.ratingBar.setRating(trn.getRating());
                                trnDetailViewHolder.ratingBar.setVisibility(0);
                            } else {
                                trnDetailViewHolder.ratingBar.setRating(0.0f);
                                trnDetailViewHolder.ratingBar.setVisibility(0);
                            }
                            Context context = trnDetailViewHolder.routeText.getContext();
                            // Fills the route and status views for the first train; the same
                            // helper fills the second train's views further down.
                            TrnDetailViewHolder.bindTrainInfo(trn, trnDetailViewHolder.routeText, trnDetailViewHolder.statusText, context);
                            // getChanges() must be non-null. Any entry shows the shared label in
                            // changesText, and an empty list hides it.
                            if (!trn.getChanges().isEmpty()) {
                                trnDetailViewHolder.changesText.setText(R.string.izm);
                                trnDetailViewHolder.changesText.setVisibility(0);
                            } else {
                                trnDetailViewHolder.changesText.setVisibility(8);
                            }
                            // getOwner() must be non-null. For owner "uzz" the text joins, with
                            // spaces, the message, the R.string.apd text, the formatted start
                            // date, the R.string.do_d text and the formatted end date. Any other
                            // owner shows getDdo() and getDdw() joined by a space.
                            if (trn.getOwner().equals("uzz")) {
                                trnDetailViewHolder.ownerText.setVisibility(0);
                                trnDetailViewHolder.ownerText.setText(trn.getMess() + " " + context.getString(R.string.apd) + " " + ViewUtils.formatDate(context, trn.getDateFrom()) + " " + context.getString(R.string.do_d) + " " + ViewUtils.formatDate(context, trn.getDateTo()));
                            } else {
                                trnDetailViewHolder.ownerText.setVisibility(0);
                                trnDetailViewHolder.ownerText.setText(trn.getDdo() + " " + trn.getDdw());
                            }
                            // Journey time of the first leg alone, with the prefix symbol. For
                            // example, 95 is passed to Prefs.formatMinutes and shown, while 0 or
                            // less hides the view.
                            if (trn.getTotal() > 0) {
                                trnDetailViewHolder.clockText.setText("\ud83d\udd52" + com.bumptech.glide.Prefs.formatMinutes(trn.getTotal()));
                                trnDetailViewHolder.clockText.setVisibility(0);
                            } else {
                                trnDetailViewHolder.clockText.setVisibility(8);
                            }
                            // Both times go through Prefs.formatMinutes, the same formatter used
                            // for durations. Both views are made visible on every bind.
                            String outs = com.bumptech.glide.Prefs.formatMinutes(trn.getOuts());
                            TextView departureView = trnDetailViewHolder.departureTimeText;
                            departureView.setText(outs);
                            String inne = com.bumptech.glide.Prefs.formatMinutes(trn.getInne());
                            TextView arrivalView = trnDetailViewHolder.arrivalTimeText;
                            arrivalView.setText(inne);
                            departureView.setVisibility(0);
                            arrivalView.setVisibility(0);
                            // Departing and arriving trains swap the two color resources between
                            // the departure/from pair and the other pair. With "color_deplist" on,
                            // the pair that would get color R.color.primary_text is not set and keeps
                            // whatever color it already had.
                            if (!trn.isArriving()) {
                                if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                                    departureView.setTextColor(context.getColor(R.color.primary_text));
                                    fromView.setTextColor(context.getColor(R.color.primary_text));
                                }
                                arrivalView.setTextColor(context.getColor(R.color.secondary_text));
                                toView.setTextColor(context.getColor(R.color.secondary_text));
                            } else {
                                departureView.setTextColor(context.getColor(R.color.secondary_text));
                                fromView.setTextColor(context.getColor(R.color.secondary_text));
                                if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                                    arrivalView.setTextColor(context.getColor(R.color.primary_text));
                                    toView.setTextColor(context.getColor(R.color.primary_text));
                                }
                            }
                            // The icon is always set from ViewUtils.getTrainIcon. With "colored"
                            // on (read with default true), the icon filter and the number text
                            // share the color from ViewUtils.getTrainColor. With it off, this bind
                            // sets neither.
                            trnDetailViewHolder.iconView.setImageResource(ViewUtils.getTrainIcon(context, trn));
                            if (com.bumptech.glide.Prefs.d.getBoolean("colored", true)) {
                                int trainColor = ViewUtils.getTrainColor(context, trn);
                                trnDetailViewHolder.iconView.setColorFilter(trainColor);
                                numberView.setTextColor(trainColor);
                            }
                            // The wait text is set on every bind and its visibility is never
                            // changed here, so it shows even when getWait() is 0.
                            String string = context.getString(R.string.wait);
                            String waitValue = string + " " + com.bumptech.glide.Prefs.formatMinutes(trn.getWait());
                            TextView waitView = trnDetailViewHolder.waitText;
                            waitView.setText(waitValue);
                            // Non-null here, because only a TRN whose getNextTrain() is non-null
                            // gets view type 2. From this line on, the first leg's steps are
                            // repeated against the next-train views.
                            TRN nextTrain = trn.getNextTrain();
                            String nextNames = nextTrain.getNames();
                            TextView nextFromView = trnDetailViewHolder.nextFromText;
                            nextFromView.setText(nextNames);
                            String nextNamee = nextTrain.getNamee();
                            TextView nextToView = trnDetailViewHolder.nextToText;
                            nextToView.setText(nextNamee);
                            String nextNumber = nextTrain.getNumber().replace("/", "\n");
                            TextView nextNumberView = trnDetailViewHolder.nextTrainNumberText;
                            nextNumberView.setText(nextNumber);
                            if (com.bumptech.glide.ShedDate.isPresent(nextTrain.getShedDate()) || nextTrain.isIgndate()) {
                                if (nextTrain.getStateResult().getCode() == 400 || nextTrain.getStateResult().getCode() == 500) {
                                    trnDetailViewHolder.secondContainer.setBackgroundColor(Color.parseColor("#4d4d4d"));
                                    trnDetailViewHolder.secondContainer.setVisibility(0);
                                } else {
                                    trnDetailViewHolder.secondContainer.setVisibility(8);
                                }
                            } else {
                                trnDetailViewHolder.secondContainer.setBackgroundColor(Color.parseColor("#00bbff"));
                                trnDetailViewHolder.secondContainer.setVisibility(0);
                            }
                            if (nextTrain.getRating() > 0) {
                                trnDetailViewHolder.secondRatingBar.setRating(nextTrain.getRating());
                                trnDetailViewHolder.secondRatingBar.setVisibility(0);
                            } else {
                                trnDetailViewHolder.secondRatingBar.setRating(0.0f);
                                trnDetailViewHolder.secondRatingBar.setVisibility(0);
                            }
                            TrnDetailViewHolder.bindTrainInfo(nextTrain, trnDetailViewHolder.nextRouteText, trnDetailViewHolder.nextStatusText, context);
                            // getChanges() of the next train must be non-null, the same as for the
                            // first leg.
                            if (!nextTrain.getChanges().isEmpty()) {
                                trnDetailViewHolder.nextChangesText.setText(R.string.izm);
                                trnDetailViewHolder.nextChangesText.setVisibility(0);
                            } else {
                                trnDetailViewHolder.nextChangesText.setVisibility(8);
                            }
                            if (nextTrain.getOwner().equals("uzz")) {
                                trnDetailViewHolder.nextOwnerText.setVisibility(0);
                                trnDetailViewHolder.nextOwnerText.setText(nextTrain.getMess() + " " + context.getString(R.string.apd) + " " + ViewUtils.formatDate(context, nextTrain.getDateFrom()) + " " + context.getString(R.string.do_d) + " " + ViewUtils.formatDate(context, nextTrain.getDateTo()));
                            } else {
                                trnDetailViewHolder.nextOwnerText.setVisibility(0);
                                trnDetailViewHolder.nextOwnerText.setText(nextTrain.getDdo() + " " + nextTrain.getDdw());
                            }
                            if (nextTrain.getTotal() > 0) {
                                // Shown only when the next train's total is positive, but the text
                                // is the sum of the first total, the wait and the next total. For
                                // example, 90 + 15 + 60 = 165 is passed to Prefs.formatMinutes.
                                trnDetailViewHolder.totalClockText.setText("\ud83d\udd52" + com.bumptech.glide.Prefs.formatMinutes(trn.getTotal() + trn.getWait() + nextTrain.getTotal()));
                                trnDetailViewHolder.totalClockText.setVisibility(0);
                            } else {
                                trnDetailViewHolder.totalClockText.setVisibility(8);
                            }
                            String nextOuts = com.bumptech.glide.Prefs.formatMinutes(nextTrain.getOuts());
                            TextView nextDepartureView = trnDetailViewHolder.nextDepartureTimeText;
                            nextDepartureView.setText(nextOuts);
                            String nextInne = com.bumptech.glide.Prefs.formatMinutes(nextTrain.getInne());
                            TextView nextArrivalView = trnDetailViewHolder.nextArrivalTimeText;
                            nextArrivalView.setText(nextInne);
                            nextDepartureView.setVisibility(0);
                            nextArrivalView.setVisibility(0);
                            // The second leg follows its own isArriving(), so the two legs of one
                            // row can be colored the opposite way.
                            if (!nextTrain.isArriving()) {
                                if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                                    nextDepartureView.setTextColor(context.getColor(R.color.primary_text));
                                    nextFromView.setTextColor(context.getColor(R.color.primary_text));
                                }
                                nextArrivalView.setTextColor(context.getColor(R.color.secondary_text));
                                nextToView.setTextColor(context.getColor(R.color.secondary_text));
                            } else {
                                nextDepartureView.setTextColor(context.getColor(R.color.secondary_text));
                                nextFromView.setTextColor(context.getColor(R.color.secondary_text));
                                if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                                    nextArrivalView.setTextColor(context.getColor(R.color.primary_text));
                                    nextToView.setTextColor(context.getColor(R.color.primary_text));
                                }
                            }
                            trnDetailViewHolder.nextIconView.setImageResource(ViewUtils.getTrainIcon(context, nextTrain));
                            if (com.bumptech.glide.Prefs.d.getBoolean("colored", true)) {
                                int nextTrainColor = ViewUtils.getTrainColor(context, nextTrain);
                                trnDetailViewHolder.nextIconView.setColorFilter(nextTrainColor);
                                nextNumberView.setTextColor(nextTrainColor);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                // Reached only for view type 0, which getItemViewType gives to a TRN without a
                // next train.
                TrnCardViewHolder trnCardViewHolder = (TrnCardViewHolder) holder;
                if (this.items.get(i) instanceof TRN) {
                    TRN trn = (TRN) this.items.get(i);
                    trnCardViewHolder.clickHandler = listListener;
                    trnCardViewHolder.trn = trn;
                    trnCardViewHolder.selectionHandler = adapterCallback;
                    String names = trn.getNames();
                    TextView fromView = trnCardViewHolder.fromText;
                    fromView.setText(names);
                    String namee = trn.getNamee();
                    TextView toView = trnCardViewHolder.toText;
                    toView.setText(namee);
                    String number = trn.getNumber().replace("/", "\n");
                    TextView numberView = trnCardViewHolder.trainNumberText;
                    numberView.setText(number);
                    if (com.bumptech.glide.ShedDate.isPresent(trn.getShedDate()) || trn.isIgndate()) {
                        if (trn.getStateResult().getCode() == 400 || trn.getStateResult().getCode() == 500) {
                            trnCardViewHolder.container.setBackgroundColor(Color.parseColor("#4d4d4d"));
                            trnCardViewHolder.container.setVisibility(0);
                        } else {
                            trnCardViewHolder.container.setVisibility(8);
                        }
                    } else {
                        trnCardViewHolder.container.setBackgroundColor(Color.parseColor("#00bbff"));
                        trnCardViewHolder.container.setVisibility(0);
                    }
                    if (trn.getRating() > 0) {
                        trnCardViewHolder.ratingBar.setRating(trn.getRating());
                        trnCardViewHolder.ratingBar.setVisibility(0);
                    } else {
                        trnCardViewHolder.ratingBar.setRating(0.0f);
                        trnCardViewHolder.ratingBar.setVisibility(0);
                    }
                    // Unlike the transfer row, the card builds its route and status text inline
                    // rather than calling bindTrainInfo.
                    TextView routeView = trnCardViewHolder.routeText;
                    Context context = routeView.getContext();
                    // Route text starts empty. A non-empty getFirm() becomes its prefix, followed
                    // by a separator only when "addinfo" (default true) is on, because only then
                    // does more text follow it.
                    String str = "";
                    if (trn.getFirm() != null && !trn.getFirm().isEmpty()) {
                        str = trn.getFirm() + (com.bumptech.glide.Prefs.d.getBoolean("addinfo", true) ? " \u00b7 " : "");
                    }
                    TextView statusView = trnCardViewHolder.statusText;
                    if (com.bumptech.glide.Prefs.d.getBoolean("addinfo", true)) {
                        // Worked example with "addinfo" on, firm "F" and origin names "A" and "B":
                        // the route is "F", the separator, the R.string.txt_course text, then " A
                        // – B" and a newline.
                        StringBuilder route = new StringBuilder(str);
                        route.append(context.getString(R.string.txt_course));
                        route.append(" ");
                        route.append(trn.getNameOrigs());
                        route.append(" – ");
                        route.append(trn.getNameOrige());
                        route.append("\n");
                        str = route.toString();
                        // Status line: cancelled, arrival, or remaining time and stops
                        String status;
                        // Here getStateResult() may be null. Codes 400 and 500 take precedence
                        // over the arriving state. The status goes to statusText, not to the
                        // route view.
                        if (trn.getStateResult() != null && (trn.getStateResult().getCode() == 400 || trn.getStateResult().getCode() == 500)) {
                            status = context.getString(R.string.alert_previous_leg_missed);
                        } else if (trn.isArriving()) {
                            // Arriving rows put the journey time before the alert only when
                            // getTotal() is positive.
                            if (trn.getTotal() > 0) {
                                status = "\ud83d\udd52" + com.bumptech.glide.Prefs.formatMinutes(trn.getTotal()) + " \u00b7 " + context.getString(R.string.alert_final_destination);
                            } else {
                                status = context.getString(R.string.alert_final_destination);
                            }
                        } else {
                            // Worked example for a departing row with getRemains() 12 and
                            // getStopsCount() 3: the status is the R.string.lbl_platform text,
                            // Prefs.formatMinutes(12), the separator, then the
                            // R.string.txt_number_of_stops text and " 3". With 0 remains the
                            // prefix is dropped, and with 0 stops the final-destination text
                            // replaces the count.
                            String remains;
                            if (trn.getRemains() > 0) {
                                remains = context.getString(R.string.lbl_platform) + " " + com.bumptech.glide.Prefs.formatMinutes(trn.getRemains()) + " \u00b7 ";
                            } else {
                                remains = "";
                            }
                            if (trn.getStopsCount() == 0) {
                                status = remains + context.getString(R.string.txt_final_destination);
                            } else {
                                status = remains + context.getString(R.string.txt_number_of_stops) + " " + trn.getStopsCount();
                            }
                        }
                        statusView.setText(status);
                        statusView.setVisibility(0);
                    } else {
                        // With "addinfo" off, the status view is hidden and routeText gets only
                        // the firm prefix, or empty text.
                        statusView.setVisibility(8);
                    }
                    // Made visible on every bind, even when str is still empty.
                    routeView.setText(str);
                    routeView.setVisibility(0);
                    // getChanges() must be non-null, as in the transfer row.
                    if (!trn.getChanges().isEmpty()) {
                        trnCardViewHolder.changesText.setText(R.string.izm);
                        trnCardViewHolder.changesText.setVisibility(0);
                    } else {
                        trnCardViewHolder.changesText.setVisibility(8);
                    }
                    // Same owner rule as the transfer row, so getOwner() must be non-null here
                    // too.
                    if (trn.getOwner().equals("uzz")) {
                        trnCardViewHolder.ownerText.setVisibility(0);
                        trnCardViewHolder.ownerText.setText(trn.getMess() + " " + context.getString(R.string.apd) + " " + ViewUtils.formatDate(context, trn.getDateFrom()) + " " + context.getString(R.string.do_d) + " " + ViewUtils.formatDate(context, trn.getDateTo()));
                    } else {
                        trnCardViewHolder.ownerText.setVisibility(0);
                        trnCardViewHolder.ownerText.setText(trn.getDdo() + " " + trn.getDdw());
                    }
                    if (trn.getTotal() > 0) {
                        trnCardViewHolder.clockText.setText("\ud83d\udd52" + com.bumptech.glide.Prefs.formatMinutes(trn.getTotal()));
                        trnCardViewHolder.clockText.setVisibility(0);
                    } else {
                        trnCardViewHolder.clockText.setVisibility(8);
                    }
                    String cardOuts = com.bumptech.glide.Prefs.formatMinutes(trn.getOuts());
                    TextView departureView = trnCardViewHolder.departureTimeText;
                    departureView.setText(cardOuts);
                    String cardInne = com.bumptech.glide.Prefs.formatMinutes(trn.getInne());
                    TextView arrivalView = trnCardViewHolder.arrivalTimeText;
                    arrivalView.setText(cardInne);
                    departureView.setVisibility(0);
                    arrivalView.setVisibility(0);
                    CardView cardView = trnCardViewHolder.cardView;
                    // Reset to fully opaque before the rules below, so a card dimmed for an
                    // earlier row shows normally unless this row is dimmed again.
                    cardView.setAlpha(1.0f);
                    // Dimming applies only while "tint_train" (default true) is on: arriving
                    // trains drop to 0.4 and departing ones stay at 1.0.
                    if (!trn.isArriving()) {
                        if (com.bumptech.glide.Prefs.d.getBoolean("tint_train", true)) {
                            cardView.setAlpha(1.0f);
                        }
                        if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                            departureView.setTextColor(context.getColor(R.color.primary_text));
                            fromView.setTextColor(context.getColor(R.color.primary_text));
                        }
                        arrivalView.setTextColor(context.getColor(R.color.secondary_text));
                        toView.setTextColor(context.getColor(R.color.secondary_text));
                    } else {
                        if (com.bumptech.glide.Prefs.d.getBoolean("tint_train", true)) {
                            cardView.setAlpha(0.4f);
                        }
                        departureView.setTextColor(context.getColor(R.color.secondary_text));
                        fromView.setTextColor(context.getColor(R.color.secondary_text));
                        if (!com.bumptech.glide.Prefs.d.getBoolean("color_deplist", false)) {
                            arrivalView.setTextColor(context.getColor(R.color.primary_text));
                            toView.setTextColor(context.getColor(R.color.primary_text));
                        }
                    }
                    // Runs after the direction rule, so codes 400 or 500 dim the card even for a
                    // departing train. For example, a departing train with code 500 and
                    // "tint_train" on ends at 0.4. A null getStateResult() skips this check.
                    if (trn.getStateResult() != null && (trn.getStateResult().getCode() == 400 || trn.getStateResult().getCode() == 500) && com.bumptech.glide.Prefs.d.getBoolean("tint_train", true)) {
                        cardView.setAlpha(0.4f);
                    }
                    trnCardViewHolder.iconView.setImageResource(ViewUtils.getTrainIcon(context, trn));
                    if (com.bumptech.glide.Prefs.d.getBoolean("colored", true)) {
                        int trainColor = ViewUtils.getTrainColor(context, trn);
                        trnCardViewHolder.iconView.setColorFilter(trainColor);
                        numberView.setTextColor(trainColor);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Sponsor mode: the cast needs the ListListener to be a DelegatingHandler.
                SponsorViewHolder sponsorViewHolder = (SponsorViewHolder) holder;
                sponsorViewHolder.clickHandler = (DelegatingHandler) this.clickHandler;
                sponsorViewHolder.selectionHandler = this.longClickHandler;
                List supportItems = this.items;
                // A null list or a null element leaves the row showing the icon and title it had
                // before.
                if (supportItems != null) {
                    SupportItem supportItem = (SupportItem) supportItems.get(i);
                    if (supportItem != null) {
                        // supportItem.icon is used as a drawable resource id and title as the row
                        // text.
                        sponsorViewHolder.logoView.setImageResource(supportItem.icon);
                        sponsorViewHolder.nameText.setText(supportItem.title);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates by list mode. Only train mode looks at i, which is the per-row view type from
        // getItemViewType.
        switch (this.viewType) {
            case 0:
                // attachToRoot is false because RecyclerView adds the row itself. The parent is
                // passed only so the row's layout parameters can be resolved.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131492952, viewGroup, false);
                MessageHolder messageHolder = new MessageHolder(inflate);
                RelativeLayout rootLayout = (RelativeLayout) inflate.findViewById(2131296800);
                CardView cardView = (CardView) inflate.findViewById(2131296387);
                ConstraintLayout constraintLayout2 = (ConstraintLayout) inflate.findViewById(2131296654);
                messageHolder.titleView = (TextView) inflate.findViewById(2131296936);
                messageHolder.textView = (TextView) inflate.findViewById(2131296894);
                messageHolder.ownerView = (TextView) inflate.findViewById(2131296438);
                // The holder listens on the whole row, so a tap or long press anywhere on it
                // reaches MessageHolder.onClick or onLongClick.
                inflate.setOnClickListener(messageHolder);
                inflate.setOnLongClickListener(messageHolder);
                return messageHolder;
            case 1:
                // Types 0 and -1 both get the single-card layout; only 2 gets the two-leg layout.
                if (i != 2) {
                    View trainRow = LayoutInflater.from(viewGroup.getContext()).inflate(2131493003, viewGroup, false);
                    TrnCardViewHolder trnCardViewHolder = new TrnCardViewHolder(trainRow);
                    RelativeLayout cardRootLayout = (RelativeLayout) trainRow.findViewById(2131296800);
                    trnCardViewHolder.cardView = (CardView) trainRow.findViewById(2131296387);
                    ConstraintLayout constraintLayout4 = (ConstraintLayout) trainRow.findViewById(2131296654);
                    // The card bind code uses each of these fields without a null check. A view
                    // missing from the layout would leave a null field and fail on the first bind.
                    trnCardViewHolder.fromText = (TextView) trainRow.findViewById(2131296693);
                    trnCardViewHolder.toText = (TextView) trainRow.findViewById(2131296691);
                    trnCardViewHolder.iconView = (ImageView) trainRow.findViewById(2131296548);
                    trnCardViewHolder.departureTimeText = (TextView) trainRow.findViewById(2131296558);
                    trnCardViewHolder.arrivalTimeText = (TextView) trainRow.findViewById(2131296748);
                    trnCardViewHolder.trainNumberText = (TextView) trainRow.findViewById(2131296723);
                    trnCardViewHolder.statusText = (TextView) trainRow.findViewById(2131296889);
                    trnCardViewHolder.routeText = (TextView) trainRow.findViewById(2131296648);
                    trnCardViewHolder.ownerText = (TextView) trainRow.findViewById(2131296438);
                    trnCardViewHolder.changesText = (TextView) trainRow.findViewById(2131296562);
                    trnCardViewHolder.container = (ConstraintLayout) trainRow.findViewById(2131296711);
                    trnCardViewHolder.ratingBar = (RatingBar) trainRow.findViewById(2131296617);
                    trnCardViewHolder.clockText = (TextView) trainRow.findViewById(2131296339);
                    trainRow.setOnClickListener(trnCardViewHolder);
                    trainRow.setOnLongClickListener(trnCardViewHolder);
                    return trnCardViewHolder;
                }
                // The first-leg lookups use the same ids as the card layout. A second set of ids
                // covers the next train, the second container, the second rating bar and a second
                // clock for the combined time.
                View transferRow = LayoutInflater.from(viewGroup.getContext()).inflate(2131493004, viewGroup, false);
                TrnDetailViewHolder trnDetailViewHolder = new TrnDetailViewHolder(transferRow);
                RelativeLayout relativeLayout = (RelativeLayout) transferRow.findViewById(2131296800);
                CardView cardView3 = (CardView) transferRow.findViewById(2131296387);
                RelativeLayout relativeLayout2 = (RelativeLayout) transferRow.findViewById(2131296654);
                trnDetailViewHolder.fromText = (TextView) transferRow.findViewById(2131296693);
                trnDetailViewHolder.toText = (TextView) transferRow.findViewById(2131296691);
                trnDetailViewHolder.iconView = (ImageView) transferRow.findViewById(2131296548);
                trnDetailViewHolder.departureTimeText = (TextView) transferRow.findViewById(2131296558);
                trnDetailViewHolder.arrivalTimeText = (TextView) transferRow.findViewById(2131296748);
                trnDetailViewHolder.trainNumberText = (TextView) transferRow.findViewById(2131296723);
                trnDetailViewHolder.routeText = (TextView) transferRow.findViewById(2131296648);
                trnDetailViewHolder.statusText = (TextView) transferRow.findViewById(2131296889);
                trnDetailViewHolder.ownerText = (TextView) transferRow.findViewById(2131296438);
                trnDetailViewHolder.changesText = (TextView) transferRow.findViewById(2131296562);
                trnDetailViewHolder.waitText = (TextView) transferRow.findViewById(2131296945);
                trnDetailViewHolder.nextFromText = (TextView) transferRow.findViewById(2131296694);
                trnDetailViewHolder.nextToText = (TextView) transferRow.findViewById(2131296692);
                trnDetailViewHolder.nextIconView = (ImageView) transferRow.findViewById(2131296549);
                trnDetailViewHolder.nextDepartureTimeText = (TextView) transferRow.findViewById(2131296559);
                trnDetailViewHolder.nextArrivalTimeText = (TextView) transferRow.findViewById(2131296749);
                trnDetailViewHolder.nextTrainNumberText = (TextView) transferRow.findViewById(2131296724);
                trnDetailViewHolder.nextRouteText = (TextView) transferRow.findViewById(2131296649);
                trnDetailViewHolder.nextStatusText = (TextView) transferRow.findViewById(2131296890);
                trnDetailViewHolder.nextOwnerText = (TextView) transferRow.findViewById(2131296439);
                trnDetailViewHolder.nextChangesText = (TextView) transferRow.findViewById(2131296563);
                trnDetailViewHolder.container = (ConstraintLayout) transferRow.findViewById(2131296711);
                trnDetailViewHolder.secondContainer = (ConstraintLayout) transferRow.findViewById(2131296712);
                trnDetailViewHolder.ratingBar = (RatingBar) transferRow.findViewById(2131296617);
                trnDetailViewHolder.secondRatingBar = (RatingBar) transferRow.findViewById(2131296618);
                trnDetailViewHolder.clockText = (TextView) transferRow.findViewById(2131296339);
                trnDetailViewHolder.totalClockText = (TextView) transferRow.findViewById(2131296340);
                transferRow.setOnClickListener(trnDetailViewHolder);
                transferRow.setOnLongClickListener(trnDetailViewHolder);
                return trnDetailViewHolder;
            default:
                // Any mode other than 0 and 1 builds sponsor rows, whose holder needs only a logo
                // and a name view.
                View supportRow = LayoutInflater.from(viewGroup.getContext()).inflate(2131493001, viewGroup, false);
                SponsorViewHolder sponsorViewHolder = new SponsorViewHolder(supportRow);
                ConstraintLayout constraintLayout5 = (ConstraintLayout) supportRow.findViewById(2131296800);
                CardView cardView2 = (CardView) supportRow.findViewById(2131296387);
                ConstraintLayout constraintLayout6 = (ConstraintLayout) supportRow.findViewById(2131296654);
                sponsorViewHolder.logoView = (ImageView) supportRow.findViewById(2131296548);
                sponsorViewHolder.nameText = (TextView) supportRow.findViewById(2131296936);
                supportRow.setOnClickListener(sponsorViewHolder);
                supportRow.setOnLongClickListener(sponsorViewHolder);
                return sponsorViewHolder;
        }
    }
}
