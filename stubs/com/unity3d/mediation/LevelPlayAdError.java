/* Stand-in for the LevelPlay SDK's ad error. */
package com.unity3d.mediation;

public final class LevelPlayAdError {
    private final String errorMessage;

    public LevelPlayAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
