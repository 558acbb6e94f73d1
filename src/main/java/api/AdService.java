package api;

import android.util.DisplayMetrics;
import android.view.View;

import app.ads.AdRequestParams;
import app.ads.ConfigLoadTask;
import app.locale.AppLocale;

import com.bumptech.glide.d_2;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.StatusResponse;
import com.weldalin.railwayservice.model.StatusResponse2;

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
        return Core.createApiService().getStatus(d_2.y("yyyy-MM-dd"), "" + d_2.R(d_2.z()), AppLocale.language,
                null, true, status, d_2.d.getString("version", ""), ban, info, "v2", fd);
    }

    /**
     * The info sent with events: the same values BannerAdLoader sends with the config request.
     */
    public static String buildParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("maxh", d_2.u(0, "maxh"));
            json.put("rur", d_2.d.getString("rur", ""));
        } catch (JSONException unused) {
        }
        return json.toString();
    }

    /**
     * The view's size in dp, e.g. "360x100".
     */
    public static String describeView(DisplayMetrics metrics, View view) {
        return (int) (view.getWidth() / metrics.density) + "x" + (int) (view.getHeight() / metrics.density);
    }

    /**
     * Stores the config under the preference names the app reads (the values of nat_0..nat_2
     * with the slot appended, value_s as ad_value_s, a slot's id and idsm as fullid_ and
     * fullidsm_), then goes on with the banner load on the main thread. status names the step
     * that fetched the config.
     */
    public static void sendStatus(StatusResponse body, String status, AdRequestParams params) {
        d_2.O("ad_conf", body.isAd_conf());
        d_2.O("adthread", body.isAdthread());
        d_2.O("aetr", body.isAetr());
        d_2.L(body.getBansz(), "bansz");
        d_2.L(body.getBansz_lnd(), "bansz_lnd");
        d_2.O("ch", body.isCh());
        d_2.O("expand", body.isExpand());
        d_2.O("intro", body.isIntro());
        d_2.O("nat", body.isNat());
        d_2.O("nat2", body.isNat2());
        d_2.O("nat3", body.isNat3());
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
        d_2.L(body.getNat_tm_r(), "nat_tm_r");
        d_2.L(body.getNatcl(), "natcl");
        d_2.O("natlm", body.isNatlm());
        d_2.O("natsm", body.isNatsm());
        d_2.L(body.getNattm(), "nattm");
        d_2.L(body.getNattm2(), "nattm2");
        d_2.O("rewarded", body.isRewarded());
        d_2.O("send", body.isSend());
        d_2.O("shed", body.isShed());
        putString("status_a", body.getStatus_a());
        putString("status_b", body.getStatus_b());
        putString("ad_value_s", body.getValue_s());
        d_2.O("wnd", body.isWnd());
        putSlot(body.getNat_0(), 0);
        putSlot(body.getNat_1(), 1);
        putSlot(body.getNat_2(), 2);
        params.activity.runOnUiThread(new ConfigLoadTask(params.callback, params.activity, params.container, params.adContainer, params.type));
    }

    // A missing slot keeps what was stored before.
    private static void putSlot(StatusResponse2 nat, int slot) {
        if (nat == null) return;
        d_2.O("addn_" + slot, nat.isAddn());
        d_2.O("ckvs_" + slot, nat.isCkvs());
        d_2.O("expand_" + slot, nat.isExpand());
        d_2.O("full_" + slot, nat.isFull());
        putString("fullid_" + slot, nat.getId());
        putString("fullidsm_" + slot, nat.getIdsm());
        d_2.O("nat_" + slot, nat.isNat());
        d_2.L(nat.getNatcl(), "natcl_" + slot);
        d_2.O("natlm_" + slot, nat.isNatlm());
        d_2.O("natsm_" + slot, nat.isNatsm());
        d_2.L(nat.getNattm(), "nattm_" + slot);
        d_2.L(nat.getNattmk(), "nattmk_" + slot);
        d_2.O("opt_ld_" + slot, nat.isOpt_ld());
        d_2.O("savetm_" + slot, nat.isSavetm());
    }

    // A missing value keeps what was stored before.
    private static void putString(String key, String value) {
        if (value != null) d_2.N(key, value);
    }
}
