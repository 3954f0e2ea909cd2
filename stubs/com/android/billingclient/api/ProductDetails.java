/* Stand-in for Play Billing's product details: one subscription offer whose token comes from the id. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId) {
        offers = Collections.singletonList(new SubscriptionOfferDetails(productId + ":offer"));
    }

    /**
     * Never null here, unlike Play Billing, which gives null for non-subscription products.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
