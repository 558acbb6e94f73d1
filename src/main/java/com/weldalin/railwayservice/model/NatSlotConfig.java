package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

@Keep
public class NatSlotConfig {
    /**
     * Booleans start false and ints start 0 unless the constructor assigns them.
     */
    private boolean addn;
    private boolean ckvs;
    private boolean expand;
    private boolean full;
    /**
     * id and idsm are null until set, and every boolean starts false.
     */
    private String id;
    private String idsm;
    private boolean nat;
    private boolean natbg;
    private int natbl;
    private int natblgl;
    private int natcl;
    private boolean natlm;
    private boolean natsm;
    private int natopt;
    private int natsz;
    private int nattm;
    private int nattmk;
    private boolean opt_ld;
    private boolean savetm;

    /**
     * Sets the non-zero starting values: nattm and nattmk 120, natopt 1, natsz 350, natcl 10. An
     * instance created without running this constructor would hold 0 in all of them.
     */
    public NatSlotConfig() {
        this.nattm = 120;
        this.nattmk = 120;
        this.natopt = 1;
        this.natsz = 350;
        this.natcl = 10;
        // natbl and natblgl are already 0 by default for an int. These two lines only make the
        // starting value explicit.
        this.natbl = 0;
        this.natblgl = 0;
    }

    public String getId() {
        return this.id;
    }

    public String getIdsm() {
        return this.idsm;
    }

    /**
     * Returns natbl as stored; it stays 0 until setNatbl runs.
     */
    public int getNatbl() {
        return this.natbl;
    }

    public int getNatblgl() {
        return this.natblgl;
    }

    /**
     * Returns natcl, which is 10 until setNatcl runs.
     */
    public int getNatcl() {
        return this.natcl;
    }

    /**
     * Returns natopt, which is 1 until setNatopt runs.
     */
    public int getNatopt() {
        return this.natopt;
    }

    /**
     * Returns natsz, which is 350 until setNatsz runs.
     */
    public int getNatsz() {
        return this.natsz;
    }

    /**
     * Returns nattm, which is 120 until setNattm runs.
     */
    public int getNattm() {
        return this.nattm;
    }

    /**
     * Returns nattmk, which starts at 120 like nattm but is set separately.
     */
    public int getNattmk() {
        return this.nattmk;
    }

    public boolean isAddn() {
        return this.addn;
    }

    public boolean isCkvs() {
        return this.ckvs;
    }

    public boolean isExpand() {
        return this.expand;
    }

    public boolean isFull() {
        return this.full;
    }

    public boolean isNat() {
        return this.nat;
    }

    public boolean isNatbg() {
        return this.natbg;
    }

    public boolean isNatlm() {
        return this.natlm;
    }

    public boolean isNatsm() {
        return this.natsm;
    }

    /**
     * The underscore in opt_ld carries into the accessor names isOpt_ld and setOpt_ld.
     */
    public boolean isOpt_ld() {
        return this.opt_ld;
    }

    public boolean isSavetm() {
        return this.savetm;
    }

    public void setAddn(boolean addn) {
        this.addn = addn;
    }

    public void setCkvs(boolean ckvs) {
        this.ckvs = ckvs;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    /**
     * Any string, null included, is stored as is.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIdsm(String idsm) {
        this.idsm = idsm;
    }

    public void setNat(boolean nat) {
        this.nat = nat;
    }

    public void setNatbg(boolean natbg) {
        this.natbg = natbg;
    }

    /**
     * Any int, including a negative one, is stored unchanged; the same holds for every int setter
     * below.
     */
    public void setNatbl(int natbl) {
        this.natbl = natbl;
    }

    public void setNatblgl(int natblgl) {
        this.natblgl = natblgl;
    }

    public void setNatcl(int natcl) {
        this.natcl = natcl;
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

    public void setNattm(int nattm) {
        this.nattm = nattm;
    }

    public void setNattmk(int nattmk) {
        this.nattmk = nattmk;
    }

    public void setOpt_ld(boolean opt_ld) {
        this.opt_ld = opt_ld;
    }

    public void setSavetm(boolean savetm) {
        this.savetm = savetm;
    }
}
