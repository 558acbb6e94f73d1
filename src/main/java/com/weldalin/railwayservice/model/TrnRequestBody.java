package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import json.JsonName;

/**
 * Request body holding one string, named "trn" through JsonName.
 */
@Keep
public class TrnRequestBody {

    @JsonName("trn")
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
