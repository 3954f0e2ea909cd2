/* Stand-in for Play Billing's purchase record; tests make one to set the user paid. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Play Billing builds a purchase from its JSON and signature; this takes the fields directly.
     */
    public Purchase(List<String> products, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
