/*
 * Holds a flat set of settings: boolean flags, integer sizes and times, id and status strings, and
 * three optional NatSlotConfig objects. Every field is read and written through its own getter and
 * setter with no checks or derived values, so each getter returns exactly what was last set or the
 * field's initial value. @Keep stops code shrinking from removing or renaming the class and its
 * members, so their names stay usable by reflection.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

@Keep
public class StatusResponse {
    /**
     * Boolean fields have no initializer, so every flag reads false on a new instance until its
     * setter runs.
     */
    private boolean ad_conf;
    private boolean adthread;
    private boolean aetr;
    /**
     * bansz and bansz_lnd start at 0 and are independent, so setting one leaves the other
     * unchanged.
     */
    private int bansz;
    private int bansz_lnd;
    private boolean ch;
    private boolean ckvs;
    private boolean expand;
    private boolean intro;
    private boolean load;
    private boolean nat;
    private boolean nat2;
    private boolean nat3;
    /**
     * The nested objects stay null until set. There is no fallback instance, so getNat_0, getNat_1
     * and getNat_2 may return null. Each NatSlotConfig built through its no-arg constructor
     * carries its own defaults.
     */
    private NatSlotConfig nat_0;
    private NatSlotConfig nat_1;
    private NatSlotConfig nat_2;
    /**
     * The id and status strings start null, so their getters return null until set, and callers
     * must check before calling methods on them.
     */
    private String nat_id_0;
    private String nat_id_1;
    private String nat_id_sm_0;
    private String nat_id_sm_1;
    private String nat_id_sm_2;
    private String nat_status_a;
    private String nat_status_a_sm;
    private String nat_status_b;
    private String nat_status_b_sm;
    private String nat_status_c;
    private String nat_status_r;
    /**
     * nat_tm_r and natcnt3 start at 0.
     */
    private int nat_tm_r;
    private int natcnt3;
    private boolean natlm;
    private boolean natsm;
    /**
     * nattm2 and nattm start at 120, natopt at 1, natsz at 350 and natcl at 10. These are the same
     * values the NatSlotConfig constructor gives nattm, natopt, natsz and natcl. nattm3 has no
     * initializer and starts at 0.
     */
    private int nattm2 = 120;
    private int nattm = 120;
    private int nattm3;
    private int natopt = 1;
    private int natsz = 350;
    private int natcl = 10;
    private boolean rewarded;
    private boolean savetm;
    private boolean send;
    private boolean shed;
    private boolean status;
    /**
     * status_a, status_b and value_s also start null.
     */
    private String status_a;
    private String status_b;
    private String value_s;
    private boolean wnd;

    public int getBansz() {
        return this.bansz;
    }

    public int getBansz_lnd() {
        return this.bansz_lnd;
    }

    /**
     * Returns the stored reference, not a copy. Changes made to the returned NatSlotConfig show up
     * through later calls on this instance, and the same holds for getNat_1 and getNat_2.
     */
    public NatSlotConfig getNat_0() {
        return this.nat_0;
    }

    public NatSlotConfig getNat_1() {
        return this.nat_1;
    }

    public NatSlotConfig getNat_2() {
        return this.nat_2;
    }

    public String getNat_id_0() {
        return this.nat_id_0;
    }

    public String getNat_id_1() {
        return this.nat_id_1;
    }

    public String getNat_id_sm_0() {
        return this.nat_id_sm_0;
    }

    public String getNat_id_sm_1() {
        return this.nat_id_sm_1;
    }

    public String getNat_id_sm_2() {
        return this.nat_id_sm_2;
    }

    public String getNat_status_a() {
        return this.nat_status_a;
    }

    public String getNat_status_a_sm() {
        return this.nat_status_a_sm;
    }

    public String getNat_status_b() {
        return this.nat_status_b;
    }

    public String getNat_status_b_sm() {
        return this.nat_status_b_sm;
    }

    public String getNat_status_c() {
        return this.nat_status_c;
    }

    public String getNat_status_r() {
        return this.nat_status_r;
    }

    public int getNat_tm_r() {
        return this.nat_tm_r;
    }

    /**
     * Returns the initial value noted at the field until setNatcl runs. Afterwards it returns
     * whatever was set, since nothing here checks the range.
     */
    public int getNatcl() {
        return this.natcl;
    }

    public int getNatcnt3() {
        return this.natcnt3;
    }

    public int getNatopt() {
        return this.natopt;
    }

    public int getNatsz() {
        return this.natsz;
    }

    public int getNattm() {
        return this.nattm;
    }

    /**
     * Reads the same nattm2 field as getNattm2, so both return equal values at all times.
     */
    public int isNattm2() {
        return this.nattm2;
    }

    public int getNattm2() {
        return this.nattm2;
    }

    public int getNattm3() {
        return this.nattm3;
    }

    public String getStatus_a() {
        return this.status_a;
    }

    public String getStatus_b() {
        return this.status_b;
    }

    public String getValue_s() {
        return this.value_s;
    }

    public boolean isAd_conf() {
        return this.ad_conf;
    }

    public boolean isAdthread() {
        return this.adthread;
    }

    public boolean isAetr() {
        return this.aetr;
    }

    public boolean isCh() {
        return this.ch;
    }

    public boolean isCkvs() {
        return this.ckvs;
    }

    public boolean isExpand() {
        return this.expand;
    }

    public boolean isIntro() {
        return this.intro;
    }

    public boolean isLoad() {
        return this.load;
    }

    /**
     * isNat, isNat2 and isNat3 read three separate booleans. None of them depends on the
     * NatSlotConfig fields or on each other.
     */
    public boolean isNat() {
        return this.nat;
    }

    public boolean isNat2() {
        return this.nat2;
    }

    public boolean isNat3() {
        return this.nat3;
    }

    public boolean isNatlm() {
        return this.natlm;
    }

    public boolean isNatsm() {
        return this.natsm;
    }

    public boolean isRewarded() {
        return this.rewarded;
    }

    public boolean isSavetm() {
        return this.savetm;
    }

    public boolean isSend() {
        return this.send;
    }

    public boolean isShed() {
        return this.shed;
    }

    /**
     * Reads the boolean status field only. status_a, status_b and the nat_status strings are
     * separate fields with their own getters.
     */
    public boolean isStatus() {
        return this.status;
    }

    public boolean isWnd() {
        return this.wnd;
    }

    public void setAd_conf(boolean ad_conf) {
        this.ad_conf = ad_conf;
    }

    public void setAdthread(boolean adthread) {
        this.adthread = adthread;
    }

    public void setAetr(boolean aetr) {
        this.aetr = aetr;
    }

    public void setBansz(int bansz) {
        this.bansz = bansz;
    }

    public void setBansz_lnd(int bansz_lnd) {
        this.bansz_lnd = bansz_lnd;
    }

    public void setCh(boolean ch) {
        this.ch = ch;
    }

    public void setCkvs(boolean ckvs) {
        this.ckvs = ckvs;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setIntro(boolean intro) {
        this.intro = intro;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setNat(boolean nat) {
        this.nat = nat;
    }

    public void setNat2(boolean nat2) {
        this.nat2 = nat2;
    }

    public void setNat3(boolean nat3) {
        this.nat3 = nat3;
    }

    /**
     * Stores the reference as given. Passing null clears the slot, after which getNat_0 returns
     * null again, and the same applies to setNat_1 and setNat_2.
     */
    public void setNat_0(NatSlotConfig nat_0) {
        this.nat_0 = nat_0;
    }

    public void setNat_1(NatSlotConfig nat_1) {
        this.nat_1 = nat_1;
    }

    public void setNat_2(NatSlotConfig nat_2) {
        this.nat_2 = nat_2;
    }

    public void setNat_id_0(String nat_id_0) {
        this.nat_id_0 = nat_id_0;
    }

    public void setNat_id_1(String nat_id_1) {
        this.nat_id_1 = nat_id_1;
    }

    public void setNat_id_sm_0(String nat_id_sm_0) {
        this.nat_id_sm_0 = nat_id_sm_0;
    }

    public void setNat_id_sm_1(String nat_id_sm_1) {
        this.nat_id_sm_1 = nat_id_sm_1;
    }

    public void setNat_id_sm_2(String nat_id_sm_2) {
        this.nat_id_sm_2 = nat_id_sm_2;
    }

    public void setNat_status_a(String nat_status_a) {
        this.nat_status_a = nat_status_a;
    }

    public void setNat_status_a_sm(String nat_status_a_sm) {
        this.nat_status_a_sm = nat_status_a_sm;
    }

    public void setNat_status_b(String nat_status_b) {
        this.nat_status_b = nat_status_b;
    }

    public void setNat_status_b_sm(String nat_status_b_sm) {
        this.nat_status_b_sm = nat_status_b_sm;
    }

    public void setNat_status_c(String nat_status_c) {
        this.nat_status_c = nat_status_c;
    }

    public void setNat_status_r(String nat_status_r) {
        this.nat_status_r = nat_status_r;
    }

    public void setNat_tm_r(int nat_tm_r) {
        this.nat_tm_r = nat_tm_r;
    }

    /**
     * Stores any int, zero and negative included. The setters for natopt, natsz and the nattm
     * fields likewise apply no bounds.
     */
    public void setNatcl(int natcl) {
        this.natcl = natcl;
    }

    public void setNatcnt3(int natcnt3) {
        this.natcnt3 = natcnt3;
    }

    public void setNatlm(boolean natlm) {
        this.natlm = natlm;
    }

    public void setNatopt(int natopt) {
        this.natopt = natopt;
    }

    public void setNatsm(boolean natsm) {
        this.natsm = natsm;
    }

    public void setNatsz(int natsz) {
        this.natsz = natsz;
    }

    /**
     * Changes only nattm. nattm2 and nattm3 keep their own values, so each of the three times must
     * be set separately.
     */
    public void setNattm(int nattm) {
        this.nattm = nattm;
    }

    public void setNattm2(int nattm2) {
        this.nattm2 = nattm2;
    }

    public void setNattm3(int nattm3) {
        this.nattm3 = nattm3;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setSavetm(boolean savetm) {
        this.savetm = savetm;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public void setShed(boolean shed) {
        this.shed = shed;
    }

    /**
     * Changes only the boolean status, and the status strings are untouched.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStatus_a(String status_a) {
        this.status_a = status_a;
    }

    public void setStatus_b(String status_b) {
        this.status_b = status_b;
    }

    /**
     * Accepts null, which makes getValue_s return null again.
     */
    public void setValue_s(String value_s) {
        this.value_s = value_s;
    }

    /**
     * Like every other setter here, it only assigns its field and triggers no other update.
     */
    public void setWnd(boolean wnd) {
        this.wnd = wnd;
    }
}
