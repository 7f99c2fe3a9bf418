package com.evradex.client

import com.evradex.Duration

/**
 * A media player as the app's screens see it; AndroidMediaPlayer is the one the app makes
 * (createMediaPlayer). Times are media time, from the start of the loaded file.
 */
interface MediaPlayer {
    val isPlaying: Boolean

    /**
     * True once the loaded file can play without waiting, or after it has ended.
     */
    val isReady: Boolean

    /**
     * Zero while the length is unknown.
     */
    val duration: Duration

    val currentTime: Duration

    var volume: Double

    fun play()

    fun pause()

    fun seekTo(time: Duration)

    /**
     * Loading the same file again keeps the position; seekTime, if given, is then sought.
     */
    fun load(file: CommonUri?, seekTime: Duration? = null)

    fun release()

    fun setOnEndedCallback(callback: () -> Unit)
}

/**
 * play() may do nothing when no file is set or a non-looping file has ended.
 */
fun MediaPlayer.togglePlaying() {
    when (isPlaying) {
        true -> pause()
        false -> play()
    }
}
