/*
 * Shows a help screen with a contact button, an intro button and three question headings. Each of
 * these is wired to a HelpClickListener built with this activity and an index. sendEmail builds a
 * send intent with the installed version name in the subject and opens a chooser.
 * hideOptionalViews collapses the three answer views. Language is applied in attachBaseContext
 * before the base context is attached. On API 35 and up the screen draws edge to edge with an
 * insets listener; otherwise Core.applyBarStyle styles the system bars.
 */
package com.weldalin.railwayservice.ui.activity;

import callbacks.AdapterCallback;

import app.ui.listeners.BackPressHandler;
import app.ui.listeners.HelpClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

public class Help extends AppCompatActivity {
    public ImageView logoView;

    public MaterialButton contactButton;
    public MaterialButton introButton;

    public TextView firstQuestion;
    public TextView firstAnswer;
    public TextView secondQuestion;
    public TextView secondAnswer;
    public TextView thirdQuestion;
    public TextView thirdAnswer;


    @Override
    public final void attachBaseContext(Context newBase) {
        Core.applyLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * The version name comes from the package manager at send time, so the subject matches the
     * installed build. If the lookup or the chooser launch throws, the catch ends the call with
     * nothing shown.
     */
    public final void sendEmail() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RailwayService v" + packageInfo.versionName);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.contact_developer)));
        } catch (Exception ignored) {
        }
    }


    /**
     * Hides only three hint views. firstQuestion, secondQuestion and thirdQuestion stay visible, and those
     * three keep their click listeners.
     */
    public final void hideOptionalViews() {
        firstAnswer.setVisibility(View.GONE);
        secondAnswer.setVisibility(View.GONE);
        thirdAnswer.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        logoView = findViewById(R.id.logo);
        ConstraintLayout bottomLayout = findViewById(R.id.layout);
        contactButton = findViewById(R.id.contact);
        introButton = findViewById(R.id.apply);
        firstQuestion = findViewById(R.id.title1);
        // Ids don't follow the field names: firstAnswer binds R.id.hint, secondQuestion binds
        // R.id.insider_description and thirdAnswer binds R.id.trip_hint. Check the layout before
        // renaming either side.
        firstAnswer = findViewById(R.id.hint);
        secondQuestion = findViewById(R.id.insider_description);
        secondAnswer = findViewById(R.id.exclude_trains);
        thirdQuestion = findViewById(R.id.insider_stations);
        thirdAnswer = findViewById(R.id.trip_hint);

        // SDK_INT > 34 means API 35 or later; every lower level takes the Core.applyBarStyle
        // branch.
        if (Build.VERSION.SDK_INT > 34) {
            EdgeToEdge.enable(this);
            ViewCompat.setOnApplyWindowInsetsListener(logoView.getRootView(), new AdapterCallback(6));

        } else {
            Core.applyBarStyle(this, logoView.getRootView());
        }

        // The six listeners differ only in their second argument, 0 to 5, so that index is what
        // separates the logo, the two buttons and the three question views.
        this.logoView.setOnClickListener(new HelpClickListener(this, 0));
        this.contactButton.setOnClickListener(new HelpClickListener(this, 1));
        this.introButton.setOnClickListener(new HelpClickListener(this, 2));
        this.firstQuestion.setOnClickListener(new HelpClickListener(this, 3));
        this.secondQuestion.setOnClickListener(new HelpClickListener(this, 4));
        this.thirdQuestion.setOnClickListener(new HelpClickListener(this, 5));
        //Back
        getOnBackPressedDispatcher().addCallback(new BackPressHandler(this, 1));
    }
}
