// Stand-in for ExoPlayer's MediaItem: the media's address, with the live-stream settings kept as
// given (the stand-in player plays no live streams).
package com.google.android.exoplayer2

import android.net.Uri

class MediaItem private constructor(val uri: Uri?) {
    class Builder {
        private var uri: Uri? = null
        private var liveMaxPlaybackSpeed = 1f
        private var liveMinPlaybackSpeed = 1f
        private var liveTargetOffsetMs = 0L

        fun setUri(uri: Uri?) = apply { this.uri = uri }

        fun setLiveMaxPlaybackSpeed(speed: Float) = apply { liveMaxPlaybackSpeed = speed }

        fun setLiveMinPlaybackSpeed(speed: Float) = apply { liveMinPlaybackSpeed = speed }

        fun setLiveTargetOffsetMs(offsetMs: Long) = apply { liveTargetOffsetMs = offsetMs }

        fun build() = MediaItem(uri)
    }
}
