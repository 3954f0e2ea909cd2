/*
 * The ad jobs: the banner's placement, reload and removal, the interstitial, and no ads once
 * subscribed.
 */
package com.brirerel.ds4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.supernds.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class LevelPlayHelperTest extends AppTest {

    @Test
    public void showBannerTwiceLeavesOneBannerAtBottomCentre() {
        // start() has already placed one banner, so the call below is a second showBanner on the
        // same container.
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.banner_container);

        LevelPlayHelper.getInstance().showBanner(activity, container);
        advance(0);

        // There is still one child, so the second call did not add another view.
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertSame(LevelPlayHelper.getBannerAdView(LevelPlayHelper.getInstance()), banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The size is 320 by 50 dp, converted to pixels and truncated; at density 1.5 that is 480
        // by 75.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(Color.BLACK, ((ColorDrawable) container.getBackground()).getColor());

        // Destroying removes the view, hides the container and clears the view the helper holds.
        LevelPlayHelper.getInstance().destroyBanner(container);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertNull(LevelPlayHelper.getBannerAdView(LevelPlayHelper.getInstance()));
    }

    @Test
    public void failedBannerReloadsOnlyWhileItStands() throws Exception {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // An empty ad unit id makes the stand-in's load fail.
        Field adUnit = LevelPlayHelper.class.getDeclaredField("bannerAdUnitId");
        adUnit.setAccessible(true);
        // This is set after start, so the banner loaded at start is unaffected and only loads
        // begun after this get the empty id.
        adUnit.set(LevelPlayHelper.getInstance(), "");

        LevelPlayHelper.getInstance().showBanner(activity, container);
        advance(0);
        // One failure is logged at once and a second within the 30 s advanced, so a failed load is
        // retried after a delay.
        assertEquals(1, logged("Banner Failed"));
        advance(30);
        assertEquals(2, logged("Banner Failed"));

        LevelPlayHelper.getInstance().destroyBanner(container);
        // No new failure in 60 s shows that the retry ends once the banner is destroyed.
        advance(60);
        assertEquals(2, logged("Banner Failed"));
    }

    @Test
    public void showAdShowsLoadedInterstitialThenLoadsNext() {
        MainActivity activity = start();

        // The first click shows the interstitial loaded at start as a dialog.
        activity.findViewById(R.id.show_ad).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        advance(0);
        // Dismissing and then advancing lets the next interstitial load, so the second click shows
        // a different dialog.
        first.dismiss();
        advance(0);

        activity.findViewById(R.id.show_ad).performClick();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showAdBeforeSdkStartStartsIt() {
        // A plain Activity, so neither helper was initialized and the SDK has not started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The first call shows nothing, but it starts the SDK; advance(0) runs the posted start
        // and load, so the second call has an ad to show.
        LevelPlayHelper.getInstance().showAd(activity);
        assertNull(ShadowDialog.getLatestDialog());
        advance(0);

        LevelPlayHelper.getInstance().showAd(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subscriptionRemovesBannerAndShowsNoAds() {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.banner_container);

        // A query that finds the subscription removes the standing banner and hides its container.
        BillingClient.PURCHASES.add(subscription(Purchase.PurchaseState.PURCHASED, BillingHelper.SUBS_ID));
        BillingHelper.getInstance().queryPurchases();
        advance(0);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        // Once subscribed, neither call shows anything, even after the 3 s retry has passed.
        LevelPlayHelper.getInstance().showAd(activity);
        LevelPlayHelper.getInstance().showBanner(activity, container);
        advance(3);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, container.getChildCount());
    }
}
