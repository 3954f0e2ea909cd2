/*
 * Stand-in for the LevelPlay SDK's privacy flags. The stand-in's placeholder ads collect no data,
 * so there is nothing for the flags to govern.
 */
package com.unity3d.mediation;

public final class LevelPlayPrivacySettings {
    private LevelPlayPrivacySettings() {}

    public static void setGDPRConsent(boolean consent) {}

    public static void setCCPA(boolean value) {}

    public static void setCOPPA(boolean value) {}
}
