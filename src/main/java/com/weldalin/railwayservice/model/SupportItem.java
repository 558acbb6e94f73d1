package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

import billing.Product;

/**
 * Public mutable fields with no accessors. All are null or 0 until assigned.
 */
@Keep
public class SupportItem {
    public String id;
    public int icon;
    public Product prod;
    public String title;
}
