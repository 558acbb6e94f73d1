/*
 * Shows the settings screen and ties each control to the values stored in Prefs. Each theme radio,
 * language label and the sign-out button gets a SettingsClickListener, and each switch gets a
 * SettingsCheckChangeListener, with an integer code for each control. Listeners are attached
 * before the stored state is applied, so any setChecked call below that changes a switch also
 * notifies that switch's listener. The language is applied in attachBaseContext, before the
 * Activity loads any resources. The language labels are coloured from AppLocale.language when the
 * page is built.
 */
package com.weldalin.railwayservice.ui.activity;

import callbacks.AdapterCallback;

import androidx.core.view.ViewCompat;

import app.ui.listeners.BackPressHandler;
import app.ui.listeners.SettingsCheckChangeListener;
import app.ui.listeners.SettingsClickListener;

import app.state.BookmarksViewModel;

import app.locale.AppLocale;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.firebase.auth.FirebaseAuth;

public class SettingsPage extends AppCompatActivity {

	public static final int DEFAULT_INDEX = 0;

    public BookmarksViewModel repository;
	public ImageView backButton;
	public MaterialRadioButton themeDefaultRadio, themeLightRadio, themeDarkRadio;
	public MaterialButton signOutButton;
	public MaterialSwitch colorDeplistSwitch, coloredSwitch, addInfoSwitch, addInfoPlatformSwitch, addInfoCoachSwitch, tintTrainSwitch, showNonActualSwitch, showArrivingsSwitch, sortStationSwitch;
	public TextView langUkView, langEnView;

	@Override
	public final void attachBaseContext(Context context) {
		// Core.applyLanguage runs on the incoming context before the base is attached, so
		// resources loaded afterwards follow the chosen language.
		Core.applyLanguage(context);
		super.attachBaseContext(context);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
        // The repository comes from the application's component through bookmarksProvider, so the
        // Application must be a Core instance or this cast throws.
        repository = ((Core) getApplication()).getAppComponent().bookmarksProvider.get();
        backButton = findViewById(R.id.back_button);
		themeDefaultRadio = findViewById(R.id.theme_default_radio);
		themeLightRadio = findViewById(R.id.theme_light_radio);
		themeDarkRadio = findViewById(R.id.theme_dark_radio);
		colorDeplistSwitch = findViewById(R.id.color_deplist_switch);
		coloredSwitch = findViewById(R.id.colored_switch);
		addInfoSwitch = findViewById(R.id.addinfo_switch);
		addInfoPlatformSwitch = findViewById(R.id.addinfop_switch);
		addInfoCoachSwitch = findViewById(R.id.addinfoc_switch);
		tintTrainSwitch = findViewById(R.id.tint_train_switch);
		showNonActualSwitch = findViewById(R.id.show_nonactual_switch);
		showArrivingsSwitch = findViewById(R.id.show_arrivings_switch);
		sortStationSwitch = findViewById(R.id.sort_stn_switch);
		signOutButton = findViewById(R.id.sign_out_btn);
		langUkView = findViewById(R.id.lang_ua);
		langEnView = findViewById(R.id.lang_en);
		TextView descriptionView = findViewById(R.id.settings_descr);
		// Edge-to-edge drawing and an insets listener on the root view are used only on releases
		// newer than API 34. Older releases style the bars through Core.applyBarStyle instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			EdgeToEdge.enable(this);
			ViewCompat.setOnApplyWindowInsetsListener(backButton.getRootView(), new AdapterCallback(14));
		} else Core.applyBarStyle(this, backButton.getRootView());

		// One SettingsClickListener class serves every click on this page, with a separate code
		// per control: 0 to 2 on the theme radios, 3 on sign-out, 4 on back, and 5 and 6 on the
		// language labels.
		backButton.setOnClickListener(new SettingsClickListener(this, 4));

		getOnBackPressedDispatcher().addCallback(new BackPressHandler(this, 5));

		langUkView.setOnClickListener(new SettingsClickListener(this, 5));
		langEnView.setOnClickListener(new SettingsClickListener(this, 6));
		// A label gets toggle_on_color only when AppLocale.language equals its code. With "uk" the
		// Ukrainian label is on and English is off, and any other value leaves both off.
		langUkView.setBackgroundColor(getColor(AppLocale.language.equals("uk") ? R.color.toggle_on_color : R.color.toggle_off_color));
		langEnView.setBackgroundColor(getColor(AppLocale.language.equals("en") ? R.color.toggle_on_color : R.color.toggle_off_color));

		themeDefaultRadio.setOnClickListener(new SettingsClickListener(this, 0));
		themeLightRadio.setOnClickListener(new SettingsClickListener(this, 1));
		themeDarkRadio.setOnClickListener(new SettingsClickListener(this, 2));

		signOutButton.setOnClickListener(new SettingsClickListener(this, 3));
		// The button is made visible only when FirebaseAuth reports a current user. With no user,
		// its visibility stays as the layout sets it.
		if (FirebaseAuth.getInstance().getCurrentUser() != null) signOutButton.setVisibility(View.VISIBLE);

		// Switch listeners take codes 0 to 8 in the order the switches are declared, and they
		// receive no reference to this Activity.
		colorDeplistSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(0));
		coloredSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(1));
		addInfoSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(2));
		addInfoPlatformSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(3));
		addInfoCoachSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(4));
		tintTrainSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(5));
		showNonActualSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(6));
		showArrivingsSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(7));
		sortStationSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(8));

		// Stored theme mode: 0 = default, 1 = light, 2 = dark
		int theme = Prefs.getInt(0, "theme_mode");
		// A stored value outside 0 to 2 leaves every theme radio unchecked.
		if (theme == 0) themeDefaultRadio.setChecked(true);
		else if (theme == 1) themeLightRadio.setChecked(true);
		else if (theme == 2) themeDarkRadio.setChecked(true);

		// Each switch reads its own key, and the second argument is used when the key was never
		// written. On a fresh install, colored, addinfo, addinfop, tint_train, show_nonactual and
		// show_arrivings start on, while color_deplist, addinfoc and sort_stn start off.
		colorDeplistSwitch.setChecked(Prefs.d.getBoolean("color_deplist", false));
		coloredSwitch.setChecked(Prefs.d.getBoolean("colored", true));
		addInfoSwitch.setChecked(Prefs.d.getBoolean("addinfo", true));
		addInfoPlatformSwitch.setChecked(Prefs.d.getBoolean("addinfop", true));
		addInfoCoachSwitch.setChecked(Prefs.d.getBoolean("addinfoc", false));
		tintTrainSwitch.setChecked(Prefs.d.getBoolean("tint_train", true));
		showNonActualSwitch.setChecked(Prefs.d.getBoolean("show_nonactual", true));
		showArrivingsSwitch.setChecked(Prefs.d.getBoolean("show_arrivings", true));
		sortStationSwitch.setChecked(Prefs.d.getBoolean("sort_stn", false));
	}
}
