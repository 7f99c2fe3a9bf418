/*
 * Wraps an ExoPlayer behind the MediaPlayer interface. load picks a media source factory from the
 * URI, prepares it and then optionally seeks, while play, pause, volume and the time queries
 * forward to the player. The class listens to its own player: it records the end of playback in
 * the ended flag, fires the optional ended callback, and re-prepares after errors. currentUri and
 * ended are shared state, since a new URI clears ended and play refuses to start without a source
 * or after the end unless looping. Looping is fixed at construction and rules out an ended
 * callback.
 */
package com.evradex.client

import android.net.Uri
import com.evradex.Duration
import com.evradex.client.singleton.activity
import com.evradex.millis
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import kotlin.math.max

class AndroidMediaPlayer(private val loop: Boolean) : MediaPlayer, Player.Listener {
    private var onEndedCallback: (() -> Unit)? = null
    /**
     * Built from the shared activity, so the activity must exist before construction. The seek
     * parameters let a seek land up to 100,000 µs (100 ms) either side of the target.
     */
    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(activity)
            .setSeekParameters(SeekParameters(100_000, 100_000))
            .build()

    private var currentUri: Uri? = null
    private var ended = false

    companion object {
        /**
         * These factories are shared across all instances, and the HLS, DASH and HTTP progressive
         * ones reuse one HTTP data source factory.
         */
        private val fileMediaSourceFactory = ProgressiveMediaSource.Factory(FileDataSource.Factory(), DefaultExtractorsFactory())
        private val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent("exampleapp-android")
        private val httpMediaSourceFactory = ProgressiveMediaSource.Factory(httpDataSourceFactory, DefaultExtractorsFactory())
        private val hlsMediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory).setAllowChunklessPreparation(true)
        private val dashMediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
    }

    init {
        player.addListener(this)
        player.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    private fun setSource(uri: Uri?) {
        // Loading the same non-null URI again is a no-op, so the prepared source is kept. A null
        // URI always passes this check and pauses the player.
        if (uri != null && uri == currentUri) return
        currentUri = uri
        ended = false
        if (uri == null) {
            pause()
        } else {
            // HTTP sources pick a factory by file extension; anything else is read as a local file
            player.setMediaSource(
                    (when {
                        // Any scheme starting with http, including https, counts as remote. The
                        // text after the last dot picks the factory, so /live/index.m3u8 goes to
                        // HLS. A path with no dot yields the whole path and falls back to
                        // progressive.
                        uri.scheme?.startsWith("http") ?: false -> when (uri.path!!.substringAfterLast('.')) {
                            "m3u8" -> hlsMediaSourceFactory
                            "mpd" -> dashMediaSourceFactory
                            else -> httpMediaSourceFactory
                        }
                        else -> fileMediaSourceFactory
                    }).createMediaSource(MediaItem.Builder().setUri(uri).setLiveMaxPlaybackSpeed(1f).setLiveMinPlaybackSpeed(1f).setLiveTargetOffsetMs(3_600_000L).build())
            )
            // prepare must follow setMediaSource for loading to begin. The media item pins live
            // playback speed at 1x and targets 3,600,000 ms (one hour) behind the live edge.
            player.prepare()
        }
    }

    fun attachToView(playerView: PlayerView) {
        playerView.player = player
    }

    /**
     * Only STATE_ENDED is handled. With REPEAT_MODE_ALL the player normally does not reach it,
     * which matches check(!loop) in setOnEndedCallback.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                ended = true
                onEndedCallback?.invoke()
            }
        }
    }

    override val isPlaying get() = player.isPlaying

    override fun pause() {
        player.playWhenReady = false
    }

    /**
     * player.duration is negative while the length is unknown, so it is clamped to zero.
     */
    override val duration get() = max(0L, player.duration).millis

    override fun release() {
        player.playWhenReady = false
        player.release()
    }

    override var volume: Double
        get() = player.volume.toDouble()
        set(value) {
            player.volume = value.toFloat()
        }

    override fun setOnEndedCallback(callback: () -> Unit) {
        // Throws IllegalStateException for a looping player.
        check(!loop)
        onEndedCallback = callback
    }

    override val currentTime get() = player.currentPosition.millis

    override fun load(file: CommonUri?, seekTime: Duration?) {
        setSource(file?.toUri())
        seekTime?.let { seekTo(it) }
    }

    /**
     * Counts as ready when not buffering, which includes idle, or once playback has ended.
     */
    override val isReady get() = ended || player.playbackState != Player.STATE_BUFFERING

    override fun play() {
        // After the end, play does nothing until a different URI is loaded, because only setSource
        // clears ended. Looping players ignore ended.
        if (currentUri != null && (!ended || loop)) {
            player.playWhenReady = true
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        println("player failed for file $currentUri ${error.localizedMessage}")
        // Re-prepares the current source after any error so the player can retry instead of
        // staying in the error state.
        player.prepare()
    }

    override fun seekTo(time: Duration) {
        // Skips the seek when there is no source, when the target equals the current position, or
        // while the player is idle, such as after a null load.
        if (currentUri != null && currentTime != time && player.playbackState != Player.STATE_IDLE) {
            player.seekTo(time.millis)
        }
    }
}
