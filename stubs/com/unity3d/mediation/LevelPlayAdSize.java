/* Stand-in for the LevelPlay SDK's banner sizes; the app sets the view's size itself. */
package com.unity3d.mediation;

public final class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize();

    private LevelPlayAdSize() {}
}
