/*
 * Pairs one NativeAd with a uid and a viewed flag that starts false; NatObj reads the flag to pick
 * which entry fills a slot.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.google.android.gms.ads.nativead.NativeAd;

@Keep
public class NatObjAd {
    private NativeAd nativeAd;
    /**
     * Changed only through setViewed; NatObj's getNat and existNativeAds read it but never set it.
     */
    private boolean viewed;
    private String uid;

    public NatObjAd(NativeAd nativeAd, String uid) {
        this.nativeAd = nativeAd;
        this.uid = uid;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getUid() {
        return uid;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
