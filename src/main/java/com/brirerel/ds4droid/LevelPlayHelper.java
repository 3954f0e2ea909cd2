/*
 * Runs the LevelPlay ad SDK for users without a subscription: it initialises the SDK once, keeps
 * one interstitial loaded and places banners into containers. initialize registers with
 * BillingHelper and skips all ad setup while subscribed. After onInitSuccess the interstitial is
 * preloaded and reloaded after each display, failed display or close. showBanner either posts a
 * BannerDisplay or, before the SDK is ready, starts initialisation and retries through
 * DelayedBannerShow until the activity ends. When BillingHelper reports a new subscription, the
 * banner in the most recent container is removed on the main thread.
 */
package com.brirerel.ds4droid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.supernds.free.R;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.LevelPlayPrivacySettings;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.lang.ref.WeakReference;

public class LevelPlayHelper implements 
        LevelPlayInitListener,
        BillingHelper.StatusListener {
    private static final String TAG = "LevelPlayHelper";
    private static LevelPlayHelper instance;
    
    /**
     * Together with isInitializing this stops overlapping init calls; both are false after a
     * failure, so the next initialize starts over.
     */
    private boolean isInitialized = false;
    private boolean isInitializing = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Ad Units
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private String appKey;
    
    private LevelPlayInterstitialAd interstitialAd;
    private LevelPlayBannerAdView bannerAdView;
    /**
     * Held weakly so a finished Activity's layout can be collected; onStatusChanged skips a
     * cleared reference.
     */
    private WeakReference<ViewGroup> currentBannerContainer;

    private LevelPlayHelper() {}

    public static synchronized LevelPlayHelper getInstance() {
        if (instance == null) {
            instance = new LevelPlayHelper();
        }
        return instance;
    }

    // Accessors used by BannerDisplay
    public static String getBannerAdUnitId(LevelPlayHelper helper) {
        return helper.bannerAdUnitId;
    }

    public static LevelPlayBannerAdView getBannerAdView(LevelPlayHelper helper) {
        return helper.bannerAdView;
    }

    public static void setBannerAdView(LevelPlayHelper helper, LevelPlayBannerAdView bannerAdView) {
        helper.bannerAdView = bannerAdView;
    }

    public static Handler getMainHandler(LevelPlayHelper helper) {
        return helper.mainHandler;
    }

    /**
     * Registration comes before the subscription check, so even a subscribed user's helper hears
     * later changes; duplicates are ignored by BillingHelper.
     */
    public void initialize(Context context) {
        // Register for subscription changes
        BillingHelper.getInstance().registerListener(this);
        
        // This is BillingHelper's cached flag; before its first query completes it reads false, so
        // ads may start and be removed later by onStatusChanged.
        if (BillingHelper.getInstance().isSubscribed()) {
            Log.d(TAG, "User is subscribed, skipping ads initialization");
            return;
        }

        // After success every later call returns here; after onInitFailed both flags are false, so
        // the next call retries.
        if (isInitialized || isInitializing) return;
        isInitializing = true;

        // Resources are resolved at runtime
        appKey = context.getString(R.string.levelplay_app_key);
        bannerAdUnitId = context.getString(R.string.levelplay_ad_unit_id_banner);
        interstitialAdUnitId = context.getString(R.string.levelplay_ad_unit_id_interstitial);

        Log.d(TAG, "Initializing LevelPlay [" + appKey + "]");

        // Privacy flags: GDPR consent granted, CCPA and COPPA off
        LevelPlayPrivacySettings.setGDPRConsent(true);
        LevelPlayPrivacySettings.setCCPA(false);
        LevelPlayPrivacySettings.setCOPPA(false);

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey).build();
        // The outcome arrives asynchronously in onInitSuccess or onInitFailed.
        LevelPlay.init(context.getApplicationContext(), initRequest, this);
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration config) {
        Log.d(TAG, "LevelPlay Initialized Successfully.");
        isInitialized = true;
        isInitializing = false;
        
        // Initial Preloads
        preloadInterstitial();
    }

    @Override
    public void onInitFailed(LevelPlayInitError error) {
        Log.e(TAG, "LevelPlay Initialization Failed: " + error.getErrorMessage());
        // Both flags are reset so the next showAd or showBanner call starts initialisation again.
        isInitialized = false;
        isInitializing = false;
    }

    @Override
    public void onStatusChanged(boolean isSubscribed) {
        // Only the change to subscribed acts; losing a subscription does not restart ads here,
        // they return on the next showAd or showBanner.
        if (isSubscribed) {
            Log.d(TAG, "Subscription detected, destroying ads.");
            // Posted because destroyBanner touches views; the interstitial is left alone because
            // showAd checks the subscription itself.
            mainHandler.post(() -> {
                if (currentBannerContainer != null) {
                    ViewGroup container = currentBannerContainer.get();
                    if (container != null) {
                        destroyBanner(container);
                    }
                }
            });
        }
    }

    public void showAd(Activity activity) {
        if (BillingHelper.getInstance().isSubscribed()) return;

        // When no ad is ready nothing is shown on this call; the preload or initialisation only
        // prepares a later call.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
        } else {
            // Trigger fresh preload if not ready
            if (isInitialized) preloadInterstitial();
            else initialize(activity);
        }
    }

    public void showBanner(Activity activity, final ViewGroup container) {
        if (activity == null || container == null) return;
        
        // Recorded before the subscription check so onStatusChanged always targets the most recent
        // container.
        currentBannerContainer = new WeakReference<>(container);

        if (BillingHelper.getInstance().isSubscribed()) {
            destroyBanner(container);
            return;
        }

        if (!isInitialized) {
            initialize(activity);
            // The delayed task calls showBanner again, which repeats this branch while the SDK is
            // not ready, so the banner is retried every 3000 ms while the activity lives.
            mainHandler.postDelayed(new DelayedBannerShow(activity, container, this), 3000);
            return;
        }

        // Posted so the banner view is created on the main thread even if showBanner was called
        // from another thread.
        mainHandler.post(new BannerDisplay(activity, container, this));
    }

    public void destroyBanner(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        // Nulling the view also stops BannerDisplay's 30-second reload retry, which checks for a
        // non-null view.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    private void preloadInterstitial() {
        if (!isInitialized) return;
        // One interstitial object is created and reused, with its listener attached once.
        if (interstitialAd == null) {
            interstitialAd = new LevelPlayInterstitialAd(interstitialAdUnitId);
            interstitialAd.setListener(interstitialListener);
        }
        interstitialAd.loadAd();
    }

    private final LevelPlayInterstitialAdListener interstitialListener = new LevelPlayInterstitialAdListener() {
        @Override
        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
            Log.d(TAG, "Interstitial Loaded: " + levelPlayAdInfo.getAdUnitId());
        }
        @Override
        public void onAdLoadFailed(LevelPlayAdError e) {
            Log.e(TAG, "Interstitial Load Failed: " + e.getErrorMessage());
        }
        @Override
        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
            // Each display, failed display or close starts the next load, so an ad is normally
            // ready for the following showAd.
            preloadInterstitial(); // Preload next
        }
        @Override
        public void onAdDisplayFailed(LevelPlayAdError e, LevelPlayAdInfo levelPlayAdInfo) {
            preloadInterstitial();
        }
        @Override
        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
            preloadInterstitial();
        }
        @Override
        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {}
        @Override
        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {}
    };

}
