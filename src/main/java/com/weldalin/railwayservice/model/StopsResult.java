/*
 * Holds the stops of one train run as a list of STP, plus the TRN it belongs to, an error text, a
 * scroll target, a result date read from result_date, and load-state flags. Unlike ScheduleResult,
 * these flags are not transient, so Gson includes them whenever it handles this class.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class StopsResult {
    private String error;
    private boolean local;
    private boolean network;
    private int scrollto;
    /**
     * stops stays null until set, and the list is stored and returned by reference, not copied.
     */
    private ArrayList<STP> stops;
    private TRN trn;
    /**
     * uuid starts empty rather than null, so getUuid gives a non-null string until setUuid(null)
     * is called.
     */
    private String uuid = "";
    @SerializedName("result_date") private long resultDate;
    private boolean loaded;

    public String getError() {
        return this.error;
    }

    public long getResultDate() {
        return this.resultDate;
    }

    public int getScrollto() {
        return this.scrollto;
    }

    public ArrayList<STP> getStops() {
        return this.stops;
    }

    public TRN getTrn() {
        return this.trn;
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isNetwork() {
        return this.network;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public void setResultDate(long result_date) {
        this.resultDate = result_date;
    }

    public void setScrollto(int scrollto) {
        this.scrollto = scrollto;
    }

    public void setStops(ArrayList<STP> stops) {
        this.stops = stops;
    }

    public void setTrn(TRN trn) {
        this.trn = trn;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
