/*
 * Base of the app's tests under Robolectric. The two singletons and the billing stand-in's
 * purchase list outlive a test in Robolectric's sandbox, so each test starts from a fresh app.
 */
package com.brirerel.ds4droid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void resetApp() throws Exception {
        for (Class<?> singleton : new Class<?>[] {BillingHelper.class, LevelPlayHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BillingClient.PURCHASES.clear();
    }

    /** Launches MainActivity as its host does and waits past DelayedBannerShow's 3 s retry. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(3);
        return activity;
    }

    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Purchase subscription(int state, String product) {
        return new Purchase(Collections.singletonList(product), state, false, "token-" + product);
    }

    static long logged(String message) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(message)).count();
    }
}
