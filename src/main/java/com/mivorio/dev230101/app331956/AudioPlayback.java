/*
 * Holds the playback state enum, whose one state is Paused.
 */
package com.mivorio.dev230101.app331956;

public final class AudioPlayback {
    private AudioPlayback() {
    }

    public enum PlaybackState {
        Paused
    }
}
