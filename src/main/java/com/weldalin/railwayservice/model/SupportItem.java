/*
 * Groups an id, a title, an int icon and a Play Billing ProductDetails in public mutable fields.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import com.android.billingclient.api.ProductDetails;

@Keep
public class SupportItem {
    public String id;
    public int icon;
    public ProductDetails prod;
    public String title;
}
