/*
 * Shows the about screen: the logo, a version label read from preferences and three buttons. Each
 * click goes to an AboutClickListener built with this activity and an index from 0 to 3, and that
 * index is the only thing that tells the listeners apart. sendEmail opens a chooser for a mail
 * intent whose subject carries the installed version name. Language is applied in
 * attachBaseContext. onCreate draws edge to edge with an insets listener on API 35 and up, and
 * calls Core.applyBarStyle below that.
 */
package com.weldalin.railwayservice.ui.activity;

import callbacks.AdapterCallback;

import app.ui.listeners.AboutClickListener;
import app.ui.listeners.BackPressHandler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    public ImageView logoView;
    public TextView versionText;

    public MaterialButton siteButton;
    public MaterialButton contactButton;
    public MaterialButton policyButton;


    @Override
    public final void attachBaseContext(Context newBase) {
        Core.applyLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * The version name is read from the package manager at send time. If that lookup or the
     * chooser launch throws, the catch ends the call and nothing is shown.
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

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        this.logoView = findViewById(R.id.logo);
        this.versionText = findViewById(R.id.version);
        // View ids don't follow the field names: siteButton binds R.id.microg and policyButton
        // binds R.id.remove.
        this.siteButton = findViewById(R.id.microg);
        this.contactButton = findViewById(R.id.contact);
        this.policyButton = findViewById(R.id.remove);

        if (Build.VERSION.SDK_INT > 34) {
            EdgeToEdge.enable(this);
            ViewCompat.setOnApplyWindowInsetsListener(logoView.getRootView(), new AdapterCallback(5));
        } else {
            Core.applyBarStyle(this, logoView.getRootView());
        }

        this.logoView.setOnClickListener(
                new AboutClickListener(this, 0));
        // The stored version is read with an empty default, so when nothing is stored the label
        // shows only "v".
        String version = "v" + Prefs.d.getString("version", "");
        this.versionText.setText(version);

        this.siteButton.setOnClickListener(
                new AboutClickListener(this, 1));

        this.contactButton.setOnClickListener(
                new AboutClickListener(this, 2));

        this.policyButton.setOnClickListener(
                new AboutClickListener(this, 3));
        //Back
        getOnBackPressedDispatcher().addCallback(
                new BackPressHandler(this, 0));
    }
}
