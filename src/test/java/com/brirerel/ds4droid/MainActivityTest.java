/*
 * The start: MainActivity connects billing, starts the ad SDK and, after the 3 s retry, shows one
 * banner in its container; a start left first stops retrying.
 */
package com.brirerel.ds4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.supernds.free.R;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    @Test
    public void startShowsBannerWithoutSubscription() {
        MainActivity activity = start();

        ViewGroup container = activity.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof LevelPlayBannerAdView);
        assertEquals(1, logged("Banner Loaded"));
        assertEquals(1, logged("Connected to Play Store"));
        assertFalse(BillingHelper.getInstance().isSubscribed());
    }

    @Test
    public void leavingBeforeTheRetryStopsIt() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        advance(6);

        assertNull(LevelPlayHelper.getBannerAdView(LevelPlayHelper.getInstance()));
        assertEquals(0, logged("Attempting to show banner"));
    }
}
