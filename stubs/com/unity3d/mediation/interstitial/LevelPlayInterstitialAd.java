/*
 * Stand-in for the LevelPlay SDK's interstitial: not the real SDK. A load makes the ad ready
 * unless the ad unit id is empty; showing it opens a plain dialog saying "Ad" over the activity.
 * Callbacks are posted to the main looper, where the real ones arrive.
 */
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError("Missing ad unit id"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
        if (!ready) {
            mainHandler.post(() -> listener.onAdDisplayFailed(new LevelPlayAdError("No ad ready"), info));
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> listener.onAdClosed(info))
                .show();
        mainHandler.post(() -> listener.onAdDisplayed(info));
    }
}
