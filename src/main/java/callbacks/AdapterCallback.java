/*
 * One object implements five callback interfaces and is told apart by kind. Only the insets
 * callback reads kind: it pads the view by the system bars' insets, and kind 8 gets no bottom
 * padding. The consent, update-result, info-ready and list-click callbacks have empty bodies, so
 * an instance can be registered wherever such a listener is required and nothing further should
 * happen.
 */
package callbacks;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.ads.InfoListener;
import app.ui.listeners.ListListener;

/**
 * Small callbacks that need no target, by kind. 5-8, 11, 14, 15, 24: edge-to-edge insets of a
 * screen's root; 9: consent update failure; 10: the in-app update flow's result; 12 (below);
 * 13, 16, 25, 26 and the message rows: list clicks and long clicks. None of the list kinds acts
 * on a row.
 */
public final class AdapterCallback implements OnApplyWindowInsetsListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, ActivityResultCallback<ActivityResult>, ListListener,
        InfoListener {
    public final int kind;

    public AdapterCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // systemBars covers the status and navigation bars together; each side's inset becomes
        // that side's padding.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Main's bottom navigation pads itself for the navigation bar, so its root keeps no bottom
        // padding.
        view.setPadding(bars.left, bars.top, bars.right, kind == 8 ? 0 : bars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    // 12: the train screen's header banner, which needs nothing when its config is in.
    @Override
    public void onInfoReady() {
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // Ads stay off until a later start gets the consent information.
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The update flow reports to Play itself; a declined update needs nothing here.
    }

    @Override
    public void onItemClick(int position, View view, Object item) {
    }

    /**
     * This method is not part of ListListener; it is an empty long-click hook for callers that
     * hold this class directly.
     */
    public void onItemLongClick() {
    }
}
