// Stand-in for ExoPlayer's Player interface: the states, repeat modes and listener the app uses.
package com.google.android.exoplayer2

interface Player {
    /** Told when the playback state changes and when playback fails. */
    interface Listener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

        fun onPlayerError(error: ExoPlaybackException) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4

        const val REPEAT_MODE_OFF = 0
        const val REPEAT_MODE_ALL = 2
    }
}
