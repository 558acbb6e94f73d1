package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Request body holding one string, named "trn" through SerializedName.
 */
@Keep
public class TrnRequestBody {

    @SerializedName("trn")
    private String trn;

    public TrnRequestBody(String trn) {
        this.trn = trn;
    }

    public String getTrn() {
        return trn;
    }

    public void setTrn(String trn) {
        this.trn = trn;
    }
}
