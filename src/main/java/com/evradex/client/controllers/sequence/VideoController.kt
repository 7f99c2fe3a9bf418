/*
 * Drives a MediaPlayer and its VideoView for a sequence, handing playback off when casting starts
 * and taking it back when it ends. isPlaying records whether the sequence should be playing; while
 * casting, onPlay and onPause only update that flag and onSeek does nothing. onCastEnded then
 * seeks to the cast time and resumes if the flag is set. setVideoView must be called before
 * onViewLoaded or any cast callback, as view is lateinit.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.sequence.VideoView
import kotlin.math.pow

class VideoController(
    private var player: MediaPlayer,
    private val audioBalance: Double,
    private val startTime: Duration
) : SequenceController() {
    private lateinit var view: VideoView
    private var isPlaying = false

    val playerTime: Duration
        get() = player.currentTime

    fun updateUrl(url: CommonUri) {
        // The position is read before the file is swapped and restored afterwards, and playback
        // resumes only if isPlaying is set.
        val playerTime = this.playerTime
        player.setFile(url)
        player.seekToTime(playerTime)
        if (isPlaying) player.play()
    }

    /**
     * While casting, the local player does not need to be ready.
     */
    override fun canPlay() = Cast.isCasting() || player.getCanPlay()

    override fun onCastStarted() {
        if (isPlaying) {
            player.pause()
        }
        isPlaying = false
        view.hide()
    }

    override fun onEnteredPostPractice() = onPause()

    override fun onExit() {
        player.releasePlayer()
        view.onExit()
    }

    override fun onPause() {
        isPlaying = false
        if (!Cast.isCasting()) player.pause()
    }

    override fun onPlay() {
        isPlaying = true
        if (!Cast.isCasting()) player.play()
    }

    /**
     * Applies the saved mirror setting, treating a missing one as off, and attaches the player
     * before the view's own load step; it then moves to startTime and applies the initial audio
     * balance.
     */
    override fun onViewLoaded() {
        view.setMirrorVideo(UserPrefs.getBoolean(Key.MirrorVideo) == true)
        addPlayerToView()
        view.onViewLoaded()
        onSeek(startTime)
        onAudioBalanceChanged(audioBalance, true)
    }

    fun addPlayerToView() {
        view.addPlayer(player)
    }

    fun onMirrorClicked() {
        val mirrored = !(UserPrefs.getBoolean(Key.MirrorVideo) ?: false)
        UserPrefs.setBoolean(Key.MirrorVideo, mirrored)
        view.setMirrorVideo(mirrored)
    }

    fun removePlayerFromView() {
        view.removePlayer()
    }

    fun updateVideoFrame() = view.updateVideoFrame()

    override fun onSeek(time: Duration) {
        if (!Cast.isCasting()) player.seekToTime(time)
    }

    fun setVideoView(videoView: VideoView) {
        view = videoView
    }

    override fun onAudioBalanceChanged(value: Double, finished: Boolean) {
        // Volume rises quadratically up to full at 0.5 and stays at 1.0 above that: 0.25 gives 0.5
        // squared, which is 0.25, and 0.5 gives 1.0.
        val volume = when {
            value > 0.5 -> 1.0
            else -> (2.0 * value).pow(2)
        }
        player.setVolume(volume)
    }

    override fun onCastEnded(time: Duration) {
        player.seekToTime(time)
        // isPlaying was cleared when casting started, so playback resumes here only if onPlay ran
        // during the cast.
        if (isPlaying) onPlay()
        view.show()
    }
}
