/*
 * The start: MainActivity connects billing, starts the ad SDK and, after the 3 s retry, shows one
 * banner in its container.
 */
package com.brirerel.ds4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.supernds.free.R;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import org.junit.Test;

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
}
