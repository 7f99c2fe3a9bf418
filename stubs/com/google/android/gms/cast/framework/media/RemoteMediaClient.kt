// Stand-in for the Cast framework's remote player, the stand-in device's player: it keeps the
// loaded media and its position by the clock, and reports each change a moment later.
package com.google.android.gms.cast.framework.media

import android.os.Handler
import android.os.SystemClock
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus

class RemoteMediaClient internal constructor(private val handler: Handler) {
    private val callbacks = mutableListOf<Callback>()
    private var positionMs = 0L
    private var clockMs = SystemClock.elapsedRealtime()

    var mediaInfo: MediaInfo? = null
        private set

    var playerState = MediaStatus.PLAYER_STATE_IDLE
        private set

    var idleReason = MediaStatus.IDLE_REASON_NONE
        private set

    /**
     * Always false here; the real client reports true while it loads the next queue item.
     */
    val isLoadingNextItem = false

    /** Position in ms, moved on by the clock while playing. */
    val approximateStreamPosition: Long
        get() = positionMs + if (playerState == MediaStatus.PLAYER_STATE_PLAYING) SystemClock.elapsedRealtime() - clockMs else 0

    abstract class Callback {
        open fun onStatusUpdated() {}
    }

    fun registerCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /**
     * Returns nothing here; the real client's load, play, pause, seek and stop each return a
     * PendingResult.
     */
    fun load(request: MediaLoadRequestData) {
        mediaInfo = request.mediaInfo
        setState(if (request.autoplay) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED, request.currentTime)
    }

    fun play() {
        if (mediaInfo != null) setState(MediaStatus.PLAYER_STATE_PLAYING, approximateStreamPosition)
    }

    fun pause() {
        if (mediaInfo != null) setState(MediaStatus.PLAYER_STATE_PAUSED, approximateStreamPosition)
    }

    fun seek(options: MediaSeekOptions) {
        if (mediaInfo != null) setState(playerState, options.position)
    }

    fun stop() {
        if (mediaInfo == null) return
        mediaInfo = null
        idleReason = MediaStatus.IDLE_REASON_CANCELED
        setState(MediaStatus.PLAYER_STATE_IDLE, 0)
    }

    private fun setState(state: Int, position: Long) {
        if (state != MediaStatus.PLAYER_STATE_IDLE) idleReason = MediaStatus.IDLE_REASON_NONE
        playerState = state
        positionMs = position
        clockMs = SystemClock.elapsedRealtime()
        handler.post { callbacks.toList().forEach { it.onStatusUpdated() } }
    }
}
