/*
 * Keeps the one interstitial helper the app shares and forwards banner requests to AdNetwork.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Loads the app's ads through the ad network: banners into a screen's ad layout, and the
 * interstitial that ActivityLauncher shows.
 */
public final class AdLoader {
    /**
     * Non-final and package-private, so any class in the package may reassign it; ActivityLauncher
     * reads it on every start.
     */
    static InterstitialHelperBase interstitialHelper = new AdNetwork.InterstitialHelper();

    private AdLoader() {
    }

    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdConfig.AdSlot slot) {
        // A screen without an ad layout gets no banner and no call to AdNetwork.
        if (adLayout != null) {
            AdNetwork.loadBanner(activity, adLayout, slot);
        }
    }

    /**
     * Called once an interstitial has done its part; the next one starts loading.
     */
    public static void onInterstitialFinished() {
        interstitialHelper.loadAd();
    }
}
