// Stand-in for ExoPlayer's SimpleExoPlayer: a renderer that loads and draws nothing. Once prepared
// with a source it reports ready at once; its position runs with the device clock while it plays,
// and it pauses and seeks. A media's length can't be read from media that is never loaded, so it
// comes from the address's temporal fragment, "#t=start,end" in seconds; without one it is unknown.
package com.google.android.exoplayer2

import android.content.Context
import android.os.SystemClock
import com.google.android.exoplayer2.source.MediaSource

class SimpleExoPlayer private constructor() : Player {
    class Builder(private val context: Context) {
        private var seekParameters: SeekParameters? = null

        fun setSeekParameters(seekParameters: SeekParameters) = apply { this.seekParameters = seekParameters }

        fun build() = SimpleExoPlayer()
    }

    private val listeners = mutableListOf<Player.Listener>()
    private var mediaSource: MediaSource? = null
    private var state = Player.STATE_IDLE
    /** Position when the clock was last read, and the clock time then. */
    private var basePositionMs = 0L
    private var baseClockMs = SystemClock.elapsedRealtime()

    var repeatMode = Player.REPEAT_MODE_OFF

    var volume = 1f

    var playWhenReady = false
        set(value) {
            settle()
            field = value
        }

    val isPlaying: Boolean
        get() {
            settle()
            return playWhenReady && state == Player.STATE_READY
        }

    val playbackState: Int
        get() {
            settle()
            return state
        }

    /** The length in ms, or TIME_UNSET when the address gives none. */
    val duration: Long
        get() = mediaSource?.mediaItem?.uri?.fragment?.let { lengthMs(it) } ?: TIME_UNSET

    val currentPosition: Long
        get() {
            settle()
            return basePositionMs
        }

    fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    fun setMediaSource(mediaSource: MediaSource) {
        this.mediaSource = mediaSource
        basePositionMs = 0
        baseClockMs = SystemClock.elapsedRealtime()
        setState(Player.STATE_IDLE)
    }

    fun prepare() {
        if (mediaSource != null) {
            baseClockMs = SystemClock.elapsedRealtime()
            setState(Player.STATE_READY)
        }
    }

    fun seekTo(positionMs: Long) {
        val length = duration
        basePositionMs = if (length == TIME_UNSET) positionMs.coerceAtLeast(0) else positionMs.coerceIn(0, length)
        baseClockMs = SystemClock.elapsedRealtime()
        if (state == Player.STATE_ENDED) setState(Player.STATE_READY)
    }

    fun release() {
        mediaSource = null
        listeners.clear()
        state = Player.STATE_IDLE
    }

    /** Moves the position on by the clock time played since it was last read. */
    private fun settle() {
        val now = SystemClock.elapsedRealtime()
        if (playWhenReady && state == Player.STATE_READY) {
            val length = duration
            val position = basePositionMs + (now - baseClockMs)
            basePositionMs = when {
                length == TIME_UNSET || position < length -> position
                repeatMode == Player.REPEAT_MODE_ALL && length > 0 -> position % length
                else -> length.also { setState(Player.STATE_ENDED) }
            }
        }
        baseClockMs = now
    }

    private fun setState(newState: Int) {
        if (newState == state) return
        state = newState
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, newState) }
    }

    /** "t=start,end" (or "t=end") in seconds gives end - start in ms. */
    private fun lengthMs(fragment: String): Long? {
        val times = fragment.removePrefix("t=").takeIf { it != fragment }?.split(',') ?: return null
        val start = if (times.size > 1) times[0].toDoubleOrNull() ?: 0.0 else 0.0
        val end = times.last().toDoubleOrNull() ?: return null
        return Math.round((end - start) * 1000)
    }

    companion object {
        const val TIME_UNSET = Long.MIN_VALUE + 1
    }
}
