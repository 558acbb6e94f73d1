// Stand-in for AdRequest of the Google Mobile Ads SDK (play-services-ads, not served here).
// Nothing is sent anywhere, so a request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        /**
         * The SDK keeps these extras for the adapter; this stub drops them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
