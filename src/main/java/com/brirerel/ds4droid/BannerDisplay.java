/*
 * Main-thread task that builds a fresh LevelPlay banner in a container and starts loading it. It
 * clears the container and gives it a black background. It then creates the view and stores it in
 * LevelPlayHelper through its static setter, so destroyBanner and later runs use the same view.
 * The view is placed at a fixed density-scaled size at the bottom centre. A failed load schedules
 * one reload 30 seconds later, and that reload happens only if the banner still exists.
 */
package com.brirerel.ds4droid;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

public final class BannerDisplay implements Runnable {
    private final ViewGroup container;
    LevelPlayHelper helper;
    private final Activity activity;

    public BannerDisplay(Activity activity, ViewGroup container, LevelPlayHelper helper) {
        this.helper = helper;
        this.container = container;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("LevelPlayHelper", "Attempting to show banner: " + LevelPlayHelper.getBannerAdUnitId(helper));
        
        container.setBackgroundColor(Color.BLACK);
        // Clears any earlier banner or other child views, so repeated runs leave only one view in
        // the container.
        container.removeAllViews();
        // The earlier banner is destroyed, not only removed, so its ad and listener are released;
        // without a container destroyBanner leaves this one as it is.
        helper.destroyBanner(null);

        LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder()
                .setAdSize(LevelPlayAdSize.BANNER)
                .build();

        // The new view replaces the one held in LevelPlayHelper, so every getBannerAdView call
        // below returns this instance.
        LevelPlayHelper.setBannerAdView(helper, new LevelPlayBannerAdView(activity, LevelPlayHelper.getBannerAdUnitId(helper), config));
        LevelPlayHelper.getBannerAdView(helper).setBackgroundColor(Color.BLACK);
        LevelPlayHelper.getBannerAdView(helper).setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                Log.i("LevelPlayHelper", "Banner Loaded");
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                Log.e("LevelPlayHelper", "Banner Failed: " + error.getErrorMessage());
                LevelPlayHelper.getMainHandler(helper).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // destroyBanner nulls the view and empties the container, so a banner
                        // removed during the wait is not reloaded; each failed reload schedules
                        // its own retry.
                        if (LevelPlayHelper.getBannerAdView(helper) != null && container.getChildCount() > 0) {
                            LevelPlayHelper.getBannerAdView(helper).loadAd();
                        }
                    }
                }, 30000);
            }

            public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {}

            public void onAdDisplayFailed(LevelPlayAdInfo levelPlayAdInfo, LevelPlayAdError error) {}

            public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {}

            public void onAdCollapsed(LevelPlayAdInfo levelPlayAdInfo) {}

            public void onAdLeftApplication(LevelPlayAdInfo levelPlayAdInfo) {}

            public void onAdExpanded(LevelPlayAdInfo levelPlayAdInfo) {}
        });

        // Converts 320 by 50 dp to pixels, truncating; for example, density 1.5 gives 480 by 75
        // pixels.
        int width = (int) (320 * activity.getResources().getDisplayMetrics().density);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The gravity takes effect only when the container lays out children as a FrameLayout.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(LevelPlayHelper.getBannerAdView(helper), params);
        // Loading starts only after the view is attached, and the listener above was set before
        // this call.
        LevelPlayHelper.getBannerAdView(helper).loadAd();
    }
}
