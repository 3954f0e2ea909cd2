/*
 * Stand-in for the LevelPlay ad SDK, whose ads come from the ad network's servers: not the real
 * SDK. init succeeds for any non-empty app key; the answer is posted to the main looper, where
 * the real one arrives.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
    private LevelPlay() {}

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.getAppKey().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError("Missing app key"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }
}
