/*
 * Creates a NativeAdSlot's AdLoader.Builder and then hands the slot to showOrSchedule. Kind 0 runs
 * on a worker thread started by NativeAdSlot.load. Any other kind is the follow-up step that runs
 * on the main thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdLoader;

public final class AdLoaderTask implements Runnable {

    public final int kind;
    public final NativeAdSlot owner;
    public final FragmentActivity activity;

    public AdLoaderTask(NativeAdSlot owner, FragmentActivity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NativeAdSlot nativeAdSlot = owner;
                nativeAdSlot.loaderBuilder = new AdLoader.Builder(activity, nativeAdSlot.unitId);
                Looper mainLooper = Looper.getMainLooper();
                // Posting kind 1 to the main looper runs showOrSchedule on the main thread after
                // the builder is stored, so any request it starts finds loaderBuilder set.
                new Handler(mainLooper).post(new AdLoaderTask(nativeAdSlot, activity, 1));
                break;
            }
            default: owner.showOrSchedule(activity); break;
        }
    }
}
