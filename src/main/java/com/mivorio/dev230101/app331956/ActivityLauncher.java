/*
 * Sends every screen start through the shared interstitial helper rather than starting the
 * activity directly.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens behind the app's interstitial: the start is the action the interstitial helper
 * runs at the point its ad state picks.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        // The lambda captures activity and intent; no start happens unless the helper runs it.
        AdLoader.interstitialHelper.showAd(() -> activity.startActivity(intent));
    }
}
