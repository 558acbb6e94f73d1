/*
 * Groups native ads with display flags and picks which ad each of three slots shows. The NativeAd
 * constructor wraps a single ad, while the boolean constructor creates a list that addAd fills.
 * getNativeAds1 to 3 choose from that list by each entry's viewed flag and cache the pick until
 * resetNat. clear destroys every held ad. show, closable, paused, needUpdate, viewed and lastTime
 * are plain stored values; show is read only through canShow, which inverts it.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.UUID;

@Keep
public class NatObj {
    /**
     * Single ad set by the NativeAd constructor or setNativeAd; clear destroys it along with the
     * list.
     */
    private NativeAd nativeAd;
    private boolean show, closable, paused, needUpdate, viewed;

    /**
     * Cached picks for slots 1 to 3. Each is filled on the first getNativeAdsN call that finds a
     * non-empty list and kept until resetNat sets it back to null.
     */
    private NatObjAd nativeAd1;
    private NatObjAd nativeAd2;
    private NatObjAd nativeAd3;

    private long lastTime;
    private String uid;

    /**
     * Stays null after the no-argument and NativeAd constructors, so addAd needs an instance built
     * with the boolean constructor.
     */
    private ArrayList<NatObjAd> nativeAds;

    /**
     * Starts with show true, so canShow returns false until setShow(false). uid stays null here.
     */
    public NatObj() {
        show = true;
    }

    /**
     * Builds the list-backed form: an empty list for addAd, the four named flags false and a fresh
     * random uid.
     */
    public NatObj(boolean format) {
        if (nativeAds != null && !nativeAds.isEmpty()) {
            clear();
        }
        nativeAds = new ArrayList<>();
        show = false;
        closable = false;
        needUpdate = false;
        viewed = false;
        uid = UUID.randomUUID().toString();
    }

    public NatObj(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        show = false;
        closable = false;
        needUpdate = false;
        viewed = false;
        uid = UUID.randomUUID().toString();
    }


    /**
     * Wraps the ad in a NatObjAd with its own random uid and appends it. Entries past the third
     * are never chosen by getNat, existNativeAds or the slot fallbacks.
     */
    public void addAd(NativeAd nativeAd) {
        nativeAds.add(new NatObjAd(nativeAd, UUID.randomUUID().toString()));
    }


    /**
     * Scans at most the first three entries in order. With no_viewed true it returns the first
     * entry not yet viewed; otherwise it returns the first viewed one; it returns null when none
     * matches. Example: viewed flags [true, false, true] give index 1 for true and index 0 for
     * false. The list must hold at least one entry, since index 0 is read unchecked.
     */
    private NatObjAd getNat(boolean no_viewed) {
        if (no_viewed) {
            if (!nativeAds.get(0).isViewed()) {
                return nativeAds.get(0);
            } else {
                if (nativeAds.size() > 1 && !nativeAds.get(1).isViewed()) {
                    return nativeAds.get(1);
                } else {
                    if (nativeAds.size() > 2 && !nativeAds.get(2).isViewed()) {
                        return nativeAds.get(2);
                    }
                }
            }
        } else {
            if (nativeAds.get(0).isViewed()) {
                return nativeAds.get(0);
            } else {
                if (nativeAds.size() > 1 && nativeAds.get(1).isViewed()) {
                    return nativeAds.get(1);
                } else {
                    if (nativeAds.size() > 2 && nativeAds.get(2).isViewed()) {
                        return nativeAds.get(2);
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when any of the first three entries is unviewed, and false for a null or empty list.
     * Example: flags [true, true] give false, while [true, false] give true.
     */
    public boolean existNativeAds() {
        if (nativeAds != null && !nativeAds.isEmpty()) {
            if (!nativeAds.get(0).isViewed()) {
                return true;
            } else {
                if (nativeAds.size() > 1 && !nativeAds.get(1).isViewed()) {
                    return true;
                } else {
                    return nativeAds.size() > 2 && !nativeAds.get(2).isViewed();
                }
            }
        }
        return false;
    }

    /**
     * Inverse of show: true after setShow(false) or either constructor that sets show to false.
     */
    public boolean canShow() {
        return !show;
    }

    /**
     * Destroys every wrapped ad and the single ad. A list that existed is replaced by a new empty
     * one, while a null list stays null.
     */
    public void clear() {
        if (nativeAds != null) {
            for (int i = 0; i < nativeAds.size(); i++) {
                NativeAd nativeAd = nativeAds.get(i).getNativeAd();
                if (nativeAd != null)
                    nativeAd.destroy();
            }
            nativeAds = new ArrayList<>();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public long getLastTime() {
        return lastTime;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns true when the list exists and holds at least one entry. Unlike existNativeAds, it
     * ignores viewed flags.
     */
    public boolean getNativeAds() {
        return nativeAds != null && !nativeAds.isEmpty();
    }

    /**
     * Once cached, the pick is returned on later calls whatever no_viewed is, until resetNat. When
     * getNat finds nothing, it falls back to index 0; for example, two ads both viewed with
     * no_viewed true give entry 0.
     */
    public NatObjAd getNativeAds1(boolean no_viewed) {
        if (nativeAds != null && !nativeAds.isEmpty()) {

            if (nativeAd1 == null) {
                nativeAd1 = getNat(no_viewed);
                if (nativeAd1 == null)
                    nativeAd1 = nativeAds.get(0);
            }
            return nativeAd1;

        }
        return null;
    }

    /**
     * Uses the same getNat query as slot 1, so with unchanged flags both slots get the same entry;
     * for example, flags [false, false] give entry 0 to both. Only when getNat returns null does
     * it fall back to index 1, or to index 0 for a one-entry list.
     */
    public NatObjAd getNativeAds2(boolean no_viewed) {
        if (nativeAds != null && !nativeAds.isEmpty()) {

            if (nativeAd2 == null) {
                nativeAd2 = getNat(no_viewed);
                if (nativeAd2 == null)
                    if (nativeAds.size() > 1)
                        nativeAd2 = nativeAds.get(1);
                    else if (!nativeAds.isEmpty())
                        nativeAd2 = nativeAds.get(0);
            }
            return nativeAd2;

        }
        return null;
    }

    /**
     * Falls back to index 2, then 1, then 0, depending on list size. Like slot 2, it can hold the
     * same entry as another slot when no flags changed between the calls.
     */
    public NatObjAd getNativeAds3(boolean no_viewed) {
        if (nativeAds != null && !nativeAds.isEmpty()) {

            if (nativeAd3 == null) {
                nativeAd3 = getNat(no_viewed);
                if (nativeAd3 == null) {
                    if (nativeAds.size() > 2)
                        nativeAd3 = nativeAds.get(2);
                    else if (nativeAds.size() > 1)
                        nativeAd3 = nativeAds.get(1);
                    else if (!nativeAds.isEmpty())
                        nativeAd3 = nativeAds.get(0);
                }
            }
            return nativeAd3;

        }
        return null;
    }

    public String getUid() {
        return uid;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isViewed() {
        return viewed;
    }

    /**
     * Forgets the three cached picks, so the next getNativeAds1 to 3 calls choose again from the
     * current viewed flags.
     */
    public void resetNat() {
        nativeAd1 = null;
        nativeAd2 = null;
        nativeAd3 = null;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
