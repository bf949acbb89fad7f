/*
 * Base for interstitial ad wrappers. Subclasses supply loading, readiness and the ad state, while
 * the base holds one deferred action and runs it at the point getAdState() names: before the ad,
 * when it is shown, on dismissal or on completion. It reports through
 * AdLoader.onInterstitialFinished. Static fields keep audio hand-off state shared by all
 * instances, and the nested receiver fills them in.
 */
package com.mivorio.dev230101.app331956;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    /**
     * Stored by showAd and cleared after it runs, so each stored action runs at most once.
     */
    private Runnable pendingAction;

    boolean adsEnabled = true;

    public String getDeveloperNote() {
        return "developer_forgot_about_this_one";
    }

    static Context appContext;
    static boolean awaitingAudio = false;
    static AudioItem pendingAudioItem;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    /**
     * On a Paused playback state, it stores the broadcast's audio item only while awaitingAudio is
     * set, then clears the flag so only one item is kept.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(intent.getStringExtra(""));
                switch (playbackState) {
                    case Paused:
                        if (awaitingAudio) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                }
            }
        }
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns whether an ad is available. With ACTION_BEFORE_AD, the action runs before the
     * availability check. With no ad, or a state of ACTION_ON_SHOW, it runs right away. Other
     * states leave it for onAdDismissed or onAdCompleted.
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getAdState() == AdConstants.ACTION_BEFORE_AD) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        boolean isLoaded = isAdAvailable();
        if (!isLoaded || getAdState() == AdConstants.ACTION_ON_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return isLoaded;
    }

    protected abstract boolean isAdReady(Activity activity);

    protected abstract boolean isAdLoaded();

    protected abstract void loadAd();

    protected abstract int getAdState();

    protected abstract boolean isAdDismissed();

    protected abstract boolean isAdAvailable();

    /**
     * Dismissal runs the action only for the ON_DISMISS and ON_COMPLETE states, and reports the ad
     * finished in every case.
     */
    protected final void onAdDismissed() {
        if (getAdState() == AdConstants.ACTION_ON_DISMISS || getAdState() == AdConstants.ACTION_ON_COMPLETE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Only the ON_COMPLETE state runs the action here; the finish report is always sent.
     */
    protected final void onAdCompleted() {
        if (getAdState() == AdConstants.ACTION_ON_COMPLETE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

}
