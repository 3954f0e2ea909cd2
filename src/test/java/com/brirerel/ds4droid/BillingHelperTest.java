/*
 * The billing jobs: buying "no_ads_30" through the stand-in, which answers unpaid, and the rules
 * by which purchases set the subscription flag and its notices.
 */
package com.brirerel.ds4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.supernds.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingHelperTest extends AppTest {
    /**
     * Each notice the listener gets is appended here, so a duplicate notice would show up as a
     * second entry.
     */
    private final List<Boolean> heard = new ArrayList<>();
    private final BillingHelper.StatusListener listener = heard::add;

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private void query() {
        BillingHelper.getInstance().queryPurchases();
        advance(0);
    }

    @Test
    public void removeAdsEndsUnpaid() {
        // start() waits past the 3 s retry, so the connection posted at launch has already
        // finished.
        MainActivity activity = start();

        activity.findViewById(R.id.remove_ads).performClick();
        advance(0);

        assertEquals(1, logged("User canceled purchase"));
        assertFalse(BillingHelper.getInstance().isSubscribed());
    }

    @Test
    public void launchBillingFlowBeforeInitializeReturns() {
        // A plain Activity, not MainActivity, so BillingHelper is never initialized and its client
        // is not ready.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BillingHelper.getInstance().launchBillingFlow(activity);
        advance(0);

        assertEquals(1, logged("Billing client not ready"));
        assertEquals(0, logged("User canceled purchase"));
    }

    @Test
    public void purchasedSubscriptionIsAcknowledgedAndHeardOnce() {
        start();
        Purchase purchase = subscription(Purchase.PurchaseState.PURCHASED, BillingHelper.SUBS_ID);
        BillingClient.PURCHASES.add(purchase);
        // The same listener is registered twice, yet every later check expects one entry per
        // change.
        BillingHelper.getInstance().registerListener(listener);
        BillingHelper.getInstance().registerListener(listener);

        query();
        assertTrue(BillingHelper.getInstance().isSubscribed());
        assertTrue(purchase.isAcknowledged());
        assertEquals(Collections.singletonList(true), heard);

        // A second query with the same purchase leaves one entry, so there is no notice while the
        // flag stays the same.
        query();
        assertEquals(Collections.singletonList(true), heard);

        // After unregistering, an empty list still clears the flag, but the listener hears
        // nothing.
        BillingHelper.getInstance().unregisterListener(listener);
        BillingClient.PURCHASES.clear();
        query();
        assertFalse(BillingHelper.getInstance().isSubscribed());
        assertEquals(Collections.singletonList(true), heard);
    }

    @Test
    public void pendingOrOtherProductDoesNotCount() {
        start();
        // A pending purchase of the right product and a purchased other product each fail one of
        // the two conditions for the flag.
        Purchase pending = subscription(Purchase.PurchaseState.PENDING, BillingHelper.SUBS_ID);
        Purchase other = subscription(Purchase.PurchaseState.PURCHASED, "other");
        BillingClient.PURCHASES.add(pending);
        BillingClient.PURCHASES.add(other);
        BillingHelper.getInstance().registerListener(listener);

        query();

        assertFalse(BillingHelper.getInstance().isSubscribed());
        assertFalse(pending.isAcknowledged());
        assertFalse(other.isAcknowledged());
        // There is no notice because the flag never left false.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void onlyAnOkListReplacesTheState() {
        start();
        BillingClient.PURCHASES.add(subscription(Purchase.PurchaseState.PURCHASED, BillingHelper.SUBS_ID));
        query();

        // A cancellation and an OK answer with null purchases both leave the flag true; only the
        // OK empty list below clears it.
        BillingHelper.getInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        BillingHelper.getInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        assertTrue(BillingHelper.getInstance().isSubscribed());

        BillingHelper.getInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.emptyList());
        assertFalse(BillingHelper.getInstance().isSubscribed());
    }
}
