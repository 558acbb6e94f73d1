/*
 * Runnable for StationFragment that does one of two jobs chosen by type, and skips both when
 * getSafeActivity() returns null. Type 0 updates ad state: it sets video playing to false on the
 * banner's NativeAdManager, clears the paused flag on the native ad slot, and calls
 * restoreCached() on that slot. Any other type shows a warning dialog built from the play services
 * title and notice strings.
 */
package app.schedule;

import androidx.appcompat.app.AlertDialog;

import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;
import app.state.ServiceViewModel;
import app.state.WorkerViewModel;
import app.ui.listeners.SimpleDialogListener;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;

public final class UiTask implements Runnable {
    public final int type; public final StationFragment fragment;
    public UiTask(StationFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public final void run() {
        switch (type) {
            case 0: { final StationFragment sf = fragment;
                if(sf.getSafeActivity() != null) { ServiceViewModel vm=sf.nativeViewModel;
                    // Each view model and its inner object is null-checked on its own, so a
                    // missing banner manager does not stop the native slot update.
                    WorkerViewModel bvm=sf.bannerViewModel; if(bvm!=null){NativeAdManager mgr=bvm.worker;if(mgr!=null)mgr.setVideoPlaying(false);}
                    if(vm!=null){NativeAdSlot s=vm.dataSource;if(s!=null)s.paused=false;}
                    // The slot is fetched again, and restoreCached() runs only after paused has
                    // been cleared.
                    if(vm!=null){NativeAdSlot s=vm.dataSource;if(s!=null)s.restoreCached();} }
                break; }
            default: { final StationFragment sf = fragment;
                // the location notice is shown only once
                if(sf.getSafeActivity()!=null&&!Prefs.d.getBoolean("no_gps_a",false)){Prefs.O("no_gps_a",true);
                    AlertDialog.Builder builder=new AlertDialog.Builder(sf.getSafeActivity());
                    String title=sf.getStringSafe(R.string.play_services_title);
                    builder.setTitle(title); builder.setMessage(sf.getStringSafe(R.string.play_services_notice)); builder.setIcon(R.drawable.ic_warning);
                    builder.setPositiveButton("Ok",new SimpleDialogListener(10)); builder.show(); }
                break; }
        }
    }
}
