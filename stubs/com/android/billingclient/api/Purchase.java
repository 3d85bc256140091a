/*
 * Stand-in for Google Play Billing's purchase (a billing service not rebuilt here): the item
 * bought.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
