// Stand-in for the Cast media description: the address, type and title of what a device plays.
package com.google.android.gms.cast

class MediaInfo private constructor(
    val contentId: String,
    val streamType: Int,
    val contentType: String?,
    val metadata: MediaMetadata?
) {
    class Builder(private val contentId: String) {
        private var streamType = STREAM_TYPE_BUFFERED
        private var contentType: String? = null
        private var metadata: MediaMetadata? = null

        fun setStreamType(streamType: Int) = apply { this.streamType = streamType }

        fun setContentType(contentType: String) = apply { this.contentType = contentType }

        fun setMetadata(metadata: MediaMetadata) = apply { this.metadata = metadata }

        fun build() = MediaInfo(contentId, streamType, contentType, metadata)
    }

    companion object {
        const val STREAM_TYPE_BUFFERED = 1
    }
}

class MediaMetadata(val mediaType: Int) {
    private val strings = mutableMapOf<String, String>()

    fun putString(key: String, value: String) {
        strings[key] = value
    }

    companion object {
        const val MEDIA_TYPE_MOVIE = 1
        const val KEY_TITLE = "title"
    }
}

/** What to load on a device: the media and where to start (ms); it starts playing at once. */
class MediaLoadRequestData private constructor(val mediaInfo: MediaInfo?, val autoplay: Boolean, val currentTime: Long) {
    class Builder {
        private var mediaInfo: MediaInfo? = null
        private var currentTime = 0L

        fun setMediaInfo(mediaInfo: MediaInfo) = apply { this.mediaInfo = mediaInfo }

        fun setCurrentTime(currentTime: Long) = apply { this.currentTime = currentTime }

        /**
         * Autoplay is always true here; the real builder has a setter for it and only defaults to
         * true.
         */
        fun build() = MediaLoadRequestData(mediaInfo, true, currentTime)
    }
}

class MediaSeekOptions private constructor(val position: Long) {
    class Builder {
        private var position = 0L

        fun setPosition(position: Long) = apply { this.position = position }

        fun build() = MediaSeekOptions(position)
    }
}

object MediaStatus {
    const val PLAYER_STATE_UNKNOWN = 0
    const val PLAYER_STATE_IDLE = 1
    const val PLAYER_STATE_PLAYING = 2
    const val PLAYER_STATE_PAUSED = 3
    const val PLAYER_STATE_BUFFERING = 4
    const val PLAYER_STATE_LOADING = 5

    const val IDLE_REASON_NONE = 0
    const val IDLE_REASON_FINISHED = 1
    const val IDLE_REASON_CANCELED = 2
    const val IDLE_REASON_INTERRUPTED = 3
    const val IDLE_REASON_ERROR = 4
}
