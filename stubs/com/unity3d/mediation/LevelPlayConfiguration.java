/* Stand-in for the LevelPlay SDK's configuration after a start; the stand-in has none to give. */
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
