/*
 * Builds its whole content in code. closableRoot supplies a vertical layout with an end-aligned
 * close icon, and a RecyclerView below it lists the messages through TrainListAdapter. The adapter
 * is given the caller's list itself, not a copy.
 */
package app.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.railway.TrainListAdapter;
import app.ui.listeners.MultiActionClickListener;
import callbacks.AdapterCallback;

import com.weldalin.railwayservice.model.Message;

import java.util.ArrayList;

/**
 * Lists a schedule's service messages (title, text, owner) with a close button. A null list shows
 * no rows.
 */
public final class MessageDialog extends Dialog {
    /** Read by MessageHolder on a row click; the rows do nothing with it. */
    public static int mode;
    public final FragmentActivity activity;
    public final ArrayList<Message> messages;

    public MessageDialog(FragmentActivity activity, ArrayList<Message> messages) {
        super(activity);
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The close icon gets MultiActionClickListener with kind 5, and the dialog is passed as
        // its target.
        LinearLayout root = closableRoot(activity, new MultiActionClickListener(this, 5));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Message rows cast their click handler to AdapterCallback.
        TrainListAdapter adapter = new TrainListAdapter(new AdapterCallback(27), new AdapterCallback(27), 0);
        // messages may be null, which per the class comment shows no rows.
        adapter.items = messages;
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);
        // As wide as the screen allows: a wrapped window shrinks the rows to the close button.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // A vertical page with a close button at its top end, as this dialog and RunningDaysDialog show.
    static LinearLayout closableRoot(Context context, View.OnClickListener onClose) {
        // The close icon is added first, so any content a caller adds afterwards sits below it.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(onClose);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // END rather than RIGHT puts the icon on the left in right-to-left layouts.
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);
        return root;
    }
}
