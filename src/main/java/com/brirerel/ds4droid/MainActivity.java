/*
 * The app's start: it connects BillingHelper, starts the LevelPlay SDK and asks for a banner in
 * the container along the bottom of the screen. Its two buttons open the subscription's purchase
 * screen and show an interstitial.
 */
package com.brirerel.ds4droid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.supernds.free.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Billing's answer arrives later; a subscription found then removes the ads again.
        BillingHelper.getInstance().initialize(this);
        LevelPlayHelper.getInstance().initialize(this);
        LevelPlayHelper.getInstance().showBanner(this, findViewById(R.id.banner_container));
    }

    /** The "Remove ads" button. */
    public void removeAds(View view) {
        BillingHelper.getInstance().launchBillingFlow(this);
    }

    /** The "Show ad" button. */
    public void showAd(View view) {
        LevelPlayHelper.getInstance().showAd(this);
    }
}
