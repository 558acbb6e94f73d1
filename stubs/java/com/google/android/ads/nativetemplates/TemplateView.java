// Stand-in for TemplateView of Google's native-ads templates (a sample module, not an artifact):
// a frame that shows a plain placeholder while it holds an ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real template fills its views from the ad; this stub adds one fixed label.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        if (nativeAd == null) return;
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, LayoutParams.MATCH_PARENT, (int) (100 * getResources().getDisplayMetrics().density));
    }
}
