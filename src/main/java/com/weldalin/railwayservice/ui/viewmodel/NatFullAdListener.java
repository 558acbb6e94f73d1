/*
 * Relays ad events from the full native ad to NatFullViewModel. A click posts a TaskRunnable to
 * the main looper. A load failure sends a status report, then marks the current NatFull as init
 * and republishes it.
 */
package com.weldalin.railwayservice.ui.viewmodel;

import app.tasks.TaskRunnable;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NatFullAdListener extends AdListener {

    public final NatFullViewModel viewModel;

    public NatFullAdListener(NatFullViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 15));
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        int code = loadAdError.getCode();
        String message = loadAdError.getMessage();
        // The report text is built from the error code and message, for example "nat=error: 3=No
        // fill" for code 3 with the message "No fill".
        viewModel.reportAdStatus("nat=error: " + code + "=" + message);
        MutableLiveData<NatFullViewModel.NatFull> liveData = viewModel.fullAdLiveData;
        NatFullViewModel.NatFull fullAd = liveData.getValue();
        // With no NatFull in the LiveData nothing is posted. postValue works from any thread,
        // unlike setValue.
        if(fullAd != null){
            fullAd.setInit(true);
            liveData.postValue(fullAd);
        }
    }
}
