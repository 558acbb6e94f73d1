/*
 * Builds the support screen: a vertical RecyclerView with fixed "rate" and "share" rows, followed
 * by one row for each billing product found in a UiState. onCreate sets up the list and back
 * handling, reuses or creates the BillingViewModel held on the Core application, and starts
 * billing. It shows the two fixed rows at once, before any product arrives, then observes billing
 * updates through a ResultObserver. onDestroy ends the billing connection and posts an empty
 * UiState.
 */
package com.weldalin.railwayservice.ui.activity;

import app.task.TaskRunner;

import app.dispatch.DelegatingHandler;

import callbacks.AdapterCallback;

import app.ui.listeners.BackPressHandler;
import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.ResultObserver;

import app.railway.TrainListAdapter;

import androidx.core.view.ViewCompat;

import app.state.BillingViewModel;
import app.state.UiState;

import com.android.billingclient.api.ProductDetails;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.SupportItem;

import java.util.ArrayList;

public class Sponsor extends AppCompatActivity {

    public static final int INITIAL_POSITION = 0;
    public ImageView backButton;
    public RecyclerView supportList;
    public ProgressBar progressBar;
    public TrainListAdapter adapter;
    public BillingViewModel viewModel;

    @Override
    public final void attachBaseContext(Context context) {
        Core.applyLanguage(context);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsors);
        backButton = findViewById(R.id.back_button);
        supportList = findViewById(R.id.support_list);
        progressBar = findViewById(R.id.progress);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdge.enable(this);
            ViewCompat.setOnApplyWindowInsetsListener(backButton.getRootView(), new AdapterCallback(15));
        } else Core.applyBarStyle(this, backButton.getRootView());

        backButton.setOnClickListener(new MultiActionClickListener(this, 0));

        getOnBackPressedDispatcher().addCallback(new BackPressHandler(this, 6));
        adapter = new TrainListAdapter(new DelegatingHandler(this, 3), new AdapterCallback(16), 2);
        supportList.setAdapter(adapter);
        supportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Core application = (Core) getApplication();
        // The view model is stored on the Application rather than on this Activity, so it outlives
        // a destroyed page and a reopened page reuses the same instance. ViewModelProvider gets
        // the application as its owner.
        if (application.billingViewModel == null) {
            application.billingViewModel = new ViewModelProvider(application).get(BillingViewModel.class);
        }
        viewModel = application.billingViewModel;
        viewModel.initBilling(this);
        // Passing null shows only the rate and share rows until billing results arrive.
        populateSupportItems(null);
        viewModel.updates.observe(this, new ResultObserver(this, 1));

    }

    /**
     * Builds a fresh list on every call: rate, then share, then one "supp" row per product in
     * state.purchases. A state with two products gives four rows. The list reaches the adapter
     * through runOnUiThread, so this method may be called from a background thread.
     */
    public final void populateSupportItems(UiState state){
        ArrayList<SupportItem> data = new ArrayList<>();
        SupportItem rate = new SupportItem();
        rate.id = "rate";
        rate.title = getString(R.string.rate_us);
        rate.icon = R.drawable.rate;
        data.add(rate);

        SupportItem share = new SupportItem();
        share.id = "share";
        share.title = getString(R.string.share_us);
        share.icon = R.drawable.share;
        data.add(share);
        // A non-null state needs a non-null purchases list, or the loop throws.
        if(state != null){
            for(ProductDetails p : state.purchases){
                SupportItem item = new SupportItem();
                item.id = "supp";
                item.prod = p;
                item.title = p.getTitle();
                item.icon = R.drawable.conat_fill;
                data.add(item);
            }
        }
        runOnUiThread(new TaskRunner(9, this, data));

    }


    @Override
    public final void onDestroy() {
        // Cleanup runs only if a client exists: it ends the connection and drops the client. It
        // also replaces uiState with a new empty one, so the shared view model keeps no old
        // products for the next page. postValue delivers the new state from any thread.
        if (viewModel.getBillingClient() != null) {
            viewModel.getBillingClient().endConnection();
            viewModel.billingClient = null;
            UiState state = viewModel.uiState = new UiState();
            viewModel.updates.postValue(state);
        }
        super.onDestroy();
    }
}
