package com.evradex.client

import android.net.Uri
import com.evradex.Duration
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.millis
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.s0
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.ads.b
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.t
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.q
import com.google.android.exoplayer2.v
import com.google.android.exoplayer2.x
import com.google.android.exoplayer2.x0.e_2
import com.google.android.exoplayer2.z0.d_2
import kotlin.math.abs

class MediaPlayer(isVideo: Boolean, private val loop: Boolean, fullscreen: Boolean) : Player.EventListener {
    private val exoPlayer = x.a(activity, v(activity), d_2(), t.a().apply {
        a(
            MANIFEST.bufferDuration.inMilliseconds.toInt(),
            MANIFEST.bufferDuration.inMilliseconds.toInt(),
            MANIFEST.bufferForPlaybackDuration.inMilliseconds.toInt(),
            MANIFEST.bufferForPlaybackDuration.inMilliseconds.toInt(),
        )
        a(true)
        a(5000, true)
    }.a()).apply {
        a(s0(100000L, 100000L))
        a(this@MediaPlayer)
        i(
            if (loop) {
                Player.REPEAT_MODE_ALL
            } else {
                Player.REPEAT_MODE_OFF
            }
        )
    }

    private var file: Uri? = null
    private var completed = false

    fun pause() {
        exoPlayer.b(false)
    }

    fun play() {
        // With no file there is nothing to play. After the end, only a looping player starts
        // again.
        if (file != null && (!completed || loop)) {
            exoPlayer.b(true)
        }
    }

    fun releasePlayer() {
        exoPlayer.b(false)
        exoPlayer.z()
    }

    fun setFile(file: CommonUri?, seekTime: Duration?, headRequest: Boolean) {
        setFileInternal(file?.toUri())
        // The seek still runs when the same file was already set.
        if (seekTime != null) {
            seekToTime(seekTime)
        }
    }

    private fun setFileInternal(uri: Uri?) {
        // Setting the same non-null file again does nothing, so playback and position are kept. A
        // null file always falls through and pauses again.
        if (uri == file && uri != null) {
            return
        }

        // A new file clears the ended flag so play() can start it.
        file = uri.also { completed = false }

        if (uri == null) {
            pause()
        } else {
            // A null scheme yields null and takes the local branch. "https" also matches here.
            val mediaSource = when (uri.scheme?.startsWith("http")) {
                true -> {
                    // The factory is picked from the text after the last dot, case-sensitively. A
                    // path with no dot or another extension falls back to progressive.
                    val factory: b = when (uri.path!!.substringAfterLast('.')) {
                        "m3u8" -> hlsMediaSourceFactory
                        "mpd" -> dashMediaSourceFactory

                        else -> progressiveMediaSourceFactory
                    }
                    factory.createMediaSource(uri)
                }

                else -> localMediaSourceFactory.createMediaSource(uri)
            }

            exoPlayer.a(mediaSource)
        }
    }

    fun seekToTime(time: Duration) {
        if (file == null) return
        // Seeks within 0.2 s of the current time are skipped. For example, at 10.1 s a seek to
        // 10.25 s does nothing.
        if (abs(currentTime.inSeconds - time.inSeconds) < 0.2) return
        if (exoPlayer.o() != Player.STATE_IDLE) {
            exoPlayer.a(time.inMilliseconds)
        }
    }

    val canPlay: Boolean
        get() = completed || !(exoPlayer.o() == Player.STATE_BUFFERING)

    val currentTime: Duration
        get() = exoPlayer.w().millis

    var volume: Double
        get() = exoPlayer.y().toDouble()
        set(value) {
            exoPlayer.a(value.toFloat())
        }

    val isPlaying: Boolean
        get() = exoPlayer.f()

    fun setOnPlayerView(playerView: PlayerView) {
        playerView.setPlayer(exoPlayer)
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        Logger.logError("player failed for file $file ${error?.localizedMessage}")
        exoPlayer.A()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // completed stays true until a different file is set.
        if (playbackState == Player.STATE_ENDED) {
            completed = true
        }
    }

    companion object {
        private val localMediaSourceFactory = ProgressiveMediaSource.Factory(q(), e_2())
        private val httpDataSourceFactory = DefaultHttpDataSourceFactory("exampleapp-android")
        private val progressiveMediaSourceFactory = ProgressiveMediaSource.Factory(httpDataSourceFactory, e_2())
        private val hlsMediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory)
        private val dashMediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
    }
}
