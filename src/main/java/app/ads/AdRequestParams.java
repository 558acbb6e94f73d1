/*
 * Immutable holder that bundles an AdConfigCallback with its activity, two view groups and type,
 * so they travel to AdService.sendStatus as one argument.
 */
package app.ads;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public final class AdRequestParams {
    public final AdConfigCallback callback;
    public final AppCompatActivity activity;
    public final ViewGroup container;
    public final ViewGroup adContainer;
    public final int type;

    public AdRequestParams(AdConfigCallback adConfigCallback, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, int i) {
        callback = adConfigCallback;
        activity = baseActivity;
        container = viewGroup;
        adContainer = viewGroup2;
        type = i;
    }
}
