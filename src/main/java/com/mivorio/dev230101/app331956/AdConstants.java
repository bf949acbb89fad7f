/*
 * Integer codes for when a deferred action runs relative to an interstitial, numbered from before
 * the ad to after it completes.
 */
package com.mivorio.dev230101.app331956;

/**
 * The points at which InterstitialHelperBase runs its deferred action, as getAdState gives them.
 */
public final class AdConstants {
    public static final int ACTION_BEFORE_AD = 0;
    public static final int ACTION_ON_SHOW = 1;
    public static final int ACTION_ON_DISMISS = 2;
    public static final int ACTION_ON_COMPLETE = 3;

    private AdConstants() {
    }
}
