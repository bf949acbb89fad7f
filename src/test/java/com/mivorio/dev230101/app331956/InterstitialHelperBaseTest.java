/*
 * Drives InterstitialHelperBase's showAd, onAdDismissed and onAdCompleted through a fake subclass
 * for each value getAdState can return, counting how often the deferred action runs and how often
 * loadAd is called.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * When InterstitialHelperBase runs its deferred action, for each ad state.
 */
public class InterstitialHelperBaseTest {
    /**
     * An interstitial whose state and availability the test sets. AdLoader reports a finished
     * interstitial by loading the next one, which this counts.
     */
    static final class Interstitial extends InterstitialHelperBase {
        int state;
        /**
         * One flag answers isAdReady, isAdLoaded and isAdAvailable together, so a test switches
         * the ad between present and absent in one step.
         */
        boolean available = true;
        int finished;

        @Override
        protected boolean isAdReady(Activity activity) {
            return available;
        }

        @Override
        protected boolean isAdLoaded() {
            return available;
        }

        @Override
        protected void loadAd() {
            finished++;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isAdDismissed() {
            return false;
        }

        @Override
        protected boolean isAdAvailable() {
            return available;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so ad, its counters and runs start from zero
     * every time.
     */
    private final Interstitial ad = new Interstitial();
    private int runs;

    @Before
    public void install() {
        // This replaces the static AdLoader.interstitialHelper, and nothing resets it afterwards,
        // so the fake stays installed once the tests end.
        AdLoader.interstitialHelper = ad;
    }

    @Test
    public void beforeTheAdTheActionRunsInShowAdOnce() {
        ad.state = AdConstants.ACTION_BEFORE_AD;
        assertTrue(ad.showAd(() -> runs++));
        assertEquals(1, runs);
        assertEquals(1, ad.finished);
        ad.onAdDismissed();
        assertEquals(1, runs);
    }

    @Test
    public void onShowTheActionRunsInShowAdOnce() {
        ad.state = AdConstants.ACTION_ON_SHOW;
        ad.showAd(() -> runs++);
        ad.onAdDismissed();
        ad.onAdCompleted();
        assertEquals(1, runs);
        // There are three loads because showAd, the dismissal and the completion each finish the
        // ad once, while the action ran only inside showAd.
        assertEquals(3, ad.finished);
    }

    @Test
    public void withNoAdLoadedTheActionRunsAtOnce() {
        ad.state = AdConstants.ACTION_ON_COMPLETE;
        ad.available = false;
        // With nothing available, showAd returns false and still runs the action at once, so the
        // caller does not wait for an ad.
        assertFalse(ad.showAd(() -> runs++));
        assertEquals(1, runs);
        assertEquals(1, ad.finished);
    }

    @Test
    public void onDismissTheActionWaitsForTheDismissal() {
        ad.state = AdConstants.ACTION_ON_DISMISS;
        ad.showAd(() -> runs++);
        ad.onAdCompleted();
        assertEquals(0, runs);
        assertEquals(1, ad.finished);
        ad.onAdDismissed();
        ad.onAdDismissed();
        assertEquals(1, runs);
        // The completion finishes the ad once and each dismissal once more, giving 3, but only the
        // first dismissal runs the action.
        assertEquals(3, ad.finished);
    }

    @Test
    public void onCompleteTheActionWaitsForCompletion() {
        ad.state = AdConstants.ACTION_ON_COMPLETE;
        ad.showAd(() -> runs++);
        assertEquals(0, runs);
        ad.onAdCompleted();
        ad.onAdCompleted();
        assertEquals(1, runs);
        assertEquals(2, ad.finished);
    }
}
