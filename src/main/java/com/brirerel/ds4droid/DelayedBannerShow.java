/*
 * Runnable that calls showBanner again with the same activity and container; LevelPlayHelper posts
 * it 3000 ms after starting initialisation so the banner retries once the SDK may be ready. It
 * stops once the activity is finishing or destroyed, so the retries do not keep it alive.
 */
package com.brirerel.ds4droid;

import android.app.Activity;
import android.view.ViewGroup;

public final class DelayedBannerShow implements Runnable {
    private final Activity activity;
    private final ViewGroup container;
    private final LevelPlayHelper helper;

    public DelayedBannerShow(Activity activity, ViewGroup container, LevelPlayHelper helper) {
        this.helper = helper;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        helper.showBanner(activity, container);
    }
}
