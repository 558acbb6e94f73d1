/*
 * Builds the status calls the ad code sends and writes the config they return. fetchAd makes one
 * call. buildParams and describeView make text values for it. sendStatus copies a fetched config,
 * key by key, into the values read through Prefs, then hands the banner load to the main thread.
 * The methods keep no state of their own. They share only the stored values: fetchAd reads
 * "version", buildParams reads "maxh" and "rur", and sendStatus writes the rest. sendStatus must
 * come after a config answer, because ConfigLoadTask is started only at its end.
 */
package api;

import android.util.DisplayMetrics;
import android.view.View;

import app.ads.AdRequestParams;
import app.ads.ConfigLoadTask;
import app.locale.AppLocale;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.StatusResponse;
import com.weldalin.railwayservice.model.NatSlotConfig;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The ads' side of the app's server: the "status" endpoint both answers the ad config and takes
 * the ad event reports. sendStatus stores the config in the preferences the ad classes read.
 */
public abstract class AdService {

    /**
     * One status call. status is the event text, ban the ad unit or its track id, info a JSON
     * text (or null) and fd the type_param value.
     */
    public static Call<StatusResponse> fetchAd(String status, String ban, String info, String fd) {
        // Only builds the Retrofit call, and nothing goes out until the caller enqueues or
        // executes it. Besides the four arguments, it always passes today's date as "yyyy-MM-dd",
        // the current time in seconds, the app language, a null, true, the stored "version" and a
        // fixed "v2". The "" + turns the seconds value into its decimal text.
        return Core.createApiService().getStatus(Prefs.formatNow("yyyy-MM-dd"), "" + Prefs.toSeconds(Prefs.now()), AppLocale.language,
                null, true, status, Prefs.d.getString("version", ""), ban, info, "v2", fd);
    }

    /**
     * The info sent with events: the same values BannerAdLoader sends with the config request.
     */
    public static String buildParams() {
        // The text is built fresh on each call, so it carries whatever maxh the last constructed
        // BannerAdLoader stored.
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, and the text then holds only the keys put before it. With
        // both puts done, maxh 436 and no stored rur give {"maxh":436,"rur":""}.
        try {
            json.put("maxh", Prefs.getInt(0, "maxh"));
            json.put("rur", Prefs.d.getString("rur", ""));
        } catch (JSONException unused) {
        }
        return json.toString();
    }

    /**
     * The view's size in dp, e.g. "360x100".
     */
    public static String describeView(DisplayMetrics metrics, View view) {
        // Each side is divided by the density and truncated on its own. A 1080 by 300 px view at
        // density 3.0 gives "360x100". A view that is not laid out yet has size 0 and gives "0x0".
        return (int) (view.getWidth() / metrics.density) + "x" + (int) (view.getHeight() / metrics.density);
    }

    /**
     * Stores the config under the preference names the app reads (the values of nat_0..nat_2
     * with the slot appended, value_s as ad_value_s, a slot's id and idsm as fullid_ and
     * fullidsm_), then goes on with the banner load on the main thread. status names the step
     * that fetched the config.
     */
    public static void sendStatus(StatusResponse body, String status, AdRequestParams params) {
        // Every value except the strings is passed on with no null check. Strings go through
        // putString, so a null string leaves the earlier stored value in place.
        Prefs.O("ad_conf", body.isAd_conf());
        Prefs.O("adthread", body.isAdthread());
        Prefs.O("aetr", body.isAetr());
        Prefs.putInt(body.getBansz(), "bansz");
        Prefs.putInt(body.getBansz_lnd(), "bansz_lnd");
        Prefs.O("ch", body.isCh());
        Prefs.O("expand", body.isExpand());
        Prefs.O("intro", body.isIntro());
        Prefs.O("nat", body.isNat());
        Prefs.O("nat2", body.isNat2());
        Prefs.O("nat3", body.isNat3());
        putString("nat_id_0", body.getNat_id_0());
        putString("nat_id_1", body.getNat_id_1());
        putString("nat_id_sm_0", body.getNat_id_sm_0());
        putString("nat_id_sm_1", body.getNat_id_sm_1());
        putString("nat_id_sm_2", body.getNat_id_sm_2());
        putString("nat_status_a", body.getNat_status_a());
        putString("nat_status_a_sm", body.getNat_status_a_sm());
        putString("nat_status_b", body.getNat_status_b());
        putString("nat_status_b_sm", body.getNat_status_b_sm());
        putString("nat_status_c", body.getNat_status_c());
        putString("nat_status_r", body.getNat_status_r());
        Prefs.putInt(body.getNat_tm_r(), "nat_tm_r");
        Prefs.putInt(body.getNatcl(), "natcl");
        Prefs.O("natlm", body.isNatlm());
        Prefs.O("natsm", body.isNatsm());
        Prefs.putInt(body.getNattm(), "nattm");
        Prefs.putInt(body.getNattm2(), "nattm2");
        Prefs.O("rewarded", body.isRewarded());
        Prefs.O("send", body.isSend());
        Prefs.O("shed", body.isShed());
        putString("status_a", body.getStatus_a());
        putString("status_b", body.getStatus_b());
        putString("ad_value_s", body.getValue_s());
        Prefs.O("wnd", body.isWnd());
        // Slot n writes its keys with the suffix "_n", so slot 2's natcl goes under "natcl_2". The
        // three slots therefore never overwrite each other or the unsuffixed "natcl" written
        // above.
        putSlot(body.getNat_0(), 0);
        putSlot(body.getNat_1(), 1);
        putSlot(body.getNat_2(), 2);
        // This runs only after every key above is written, so ConfigLoadTask reads the new config.
        // runOnUiThread runs it at once when already on the main thread and posts it otherwise.
        params.activity.runOnUiThread(new ConfigLoadTask(params.callback, params.activity, params.container, params.adContainer, params.type));
    }

    // A missing slot keeps what was stored before.
    private static void putSlot(NatSlotConfig nat, int slot) {
        if (nat == null) return;
        Prefs.O("addn_" + slot, nat.isAddn());
        Prefs.O("ckvs_" + slot, nat.isCkvs());
        Prefs.O("expand_" + slot, nat.isExpand());
        Prefs.O("full_" + slot, nat.isFull());
        // id and idsm go through putString, so a null id keeps the slot's earlier id even though
        // the slot's other keys are rewritten.
        putString("fullid_" + slot, nat.getId());
        putString("fullidsm_" + slot, nat.getIdsm());
        Prefs.O("nat_" + slot, nat.isNat());
        Prefs.putInt(nat.getNatcl(), "natcl_" + slot);
        Prefs.O("natlm_" + slot, nat.isNatlm());
        Prefs.O("natsm_" + slot, nat.isNatsm());
        Prefs.putInt(nat.getNattm(), "nattm_" + slot);
        Prefs.putInt(nat.getNattmk(), "nattmk_" + slot);
        Prefs.O("opt_ld_" + slot, nat.isOpt_ld());
        Prefs.O("savetm_" + slot, nat.isSavetm());
    }

    // A missing value keeps what was stored before.
    private static void putString(String key, String value) {
        if (value != null) Prefs.N(key, value);
    }
}
