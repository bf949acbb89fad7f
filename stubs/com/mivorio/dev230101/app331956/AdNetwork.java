/*
 * Stand-in for the ad network, which is not rebuilt here: banners stay empty, and the
 * interstitial never has an ad loaded, so InterstitialHelperBase.showAd runs its action at once.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdNetwork {
    private AdNetwork() {
    }

    static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.AdSlot slot) {
        // No ad is served: the slot stays empty.
    }

    static final class InterstitialHelper extends InterstitialHelperBase {
        @Override
        protected boolean isAdReady(Activity activity) {
            return false;
        }

        @Override
        protected boolean isAdLoaded() {
            return false;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected int getAdState() {
            return AdConstants.ACTION_ON_DISMISS;
        }

        @Override
        protected boolean isAdDismissed() {
            return false;
        }

        @Override
        protected boolean isAdAvailable() {
            return false;
        }
    }
}
