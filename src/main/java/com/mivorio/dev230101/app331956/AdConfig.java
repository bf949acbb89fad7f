/*
 * Holds the banner slot enum that AdLoader passes to AdNetwork.loadBanner.
 */
package com.mivorio.dev230101.app331956;

public final class AdConfig {
    private AdConfig() {
    }

    /**
     * Where on a screen a banner goes.
     */
    public enum AdSlot {
        CONTENT
    }
}
