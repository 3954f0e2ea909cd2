/*
 * Stand-in for the LevelPlay SDK's banner view: not the real SDK. A load shows a plain
 * placeholder, the word "Ad" in light grey, and fails when the ad unit id is empty. Callbacks are
 * posted to the main looper, where the real ones arrive.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            // A destroyed view has no listener and loads nothing.
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError("Missing ad unit id"));
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.LTGRAY);
            placeholder.setGravity(Gravity.CENTER);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }

    public static final class Config {
        public static final class Builder {
            public Builder setAdSize(LevelPlayAdSize adSize) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
