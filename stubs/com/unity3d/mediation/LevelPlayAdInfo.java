/* Stand-in for the LevelPlay SDK's description of an ad: its ad unit. */
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
