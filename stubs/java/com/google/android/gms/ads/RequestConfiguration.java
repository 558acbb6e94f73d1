// Stand-in for RequestConfiguration of the Google Mobile Ads SDK (play-services-ads, not served
// here). Nothing is sent to a server, so the configuration holds nothing.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    public static class Builder {

        public Builder setTagForChildDirectedTreatment(int tag) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
