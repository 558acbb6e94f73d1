/*
 * An alert-style dialog for a schedule's transfer options. It has a switch set from "only_best"
 * (default true) and two three-entry spinners whose positions are read from "sea_transf_type" and
 * "sea_transf_time" and saved there by SpinnerSelectionListener. The confirm button uses
 * DismissClickListener action 0, which dismisses the dialog and has the presenter's fragment
 * select its transfer chip and reload. The close button uses action 1, which only dismisses.
 */
package app.search;

import schedule.SchedulePresenter;
import app.ui.listeners.SettingsCheckChangeListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.railwayservice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class TransferOptionsDialog extends Dialog {

    public final FragmentActivity activity;
    public final SchedulePresenter presenter;
    public MaterialSwitch bestOnlySwitch;
    public MaterialButton confirmButton;
    public Spinner timeSpinner;
    public Spinner typeSpinner;
    public ImageView closeButton;

    public TransferOptionsDialog(FragmentActivity host, SchedulePresenter presenter) {
        super(host, android.R.style.Theme_Material_Dialog_Alert);
        this.activity = host;
        this.presenter = presenter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transfer_options);

        Window window = getWindow();
        Context context = activity;
        if (window != null) {
            // The status and navigation bars take the dialog_bar color, the window uses the app's
            // dialog animation, and the background is transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getColor(R.color.dialog_bar));
            window.setNavigationBarColor(context.getColor(R.color.dialog_bar));
            window.getAttributes().windowAnimations = R.style.Animation_App_Dialog;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        bestOnlySwitch = findViewById(R.id.best_only_switch);
        // tspinner_1 is the time spinner and tspinner_2 is the type spinner.
        timeSpinner = findViewById(R.id.tspinner_1);
        typeSpinner = findViewById(R.id.tspinner_2);
        confirmButton = findViewById(R.id.confirm_button);
        closeButton = findViewById(R.id.close_button);

        // The listener is attached before setChecked, so applying the stored value also passes
        // through it whenever the checked state changes.
        bestOnlySwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(10));
        bestOnlySwitch.setChecked(com.bumptech.glide.Prefs.d.getBoolean("only_best", true));

        String[] typeLabels = {context.getString(R.string.transfer_type_0), context.getString(R.string.transfer_type_1), context.getString(R.string.transfer_type_2)};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, typeLabels);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // Index 0 makes the listener save this spinner's position under "sea_transf_type". The
        // time spinner below uses index 1 for "sea_transf_time".
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0));

        String[] timeLabels = {context.getString(R.string.transfer_time_0), context.getString(R.string.transfer_time_1), context.getString(R.string.transfer_time_2)};
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, timeLabels);
        timeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        timeSpinner.setAdapter(timeAdapter);
        timeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1));

        // Stored positions are applied only after both adapters are set, so each selection has
        // entries to point at.
        typeSpinner.setSelection(com.bumptech.glide.Prefs.getInt(0, "sea_transf_type"));
        timeSpinner.setSelection(com.bumptech.glide.Prefs.getInt(0, "sea_transf_time"));

        // Action 0 confirms and triggers the presenter-side reload, while action 1 only dismisses.
        confirmButton.setOnClickListener(new DismissClickListener(this, 0));
        closeButton.setOnClickListener(new DismissClickListener(this, 1));
    }
}
