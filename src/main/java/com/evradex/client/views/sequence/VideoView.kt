/*
 * Wraps an ExoPlayer PlayerView, inflated from a custom layout with its built-in controls off, in
 * a RelativeLayout that fills its parent. A MediaPlayer attaches itself through addPlayer, and
 * removePlayer detaches it by clearing the view's player. Mirroring and fit-versus-zoom scaling
 * are applied to the view itself.
 */
package com.evradex.client.views.sequence

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.MediaPlayer
import com.evradex.client.R
import com.evradex.client.View
import com.evradex.client.singleton.activity
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView

class VideoView : AbstractView(), View {
    private val playerView: PlayerView
    override val root: _RelativeLayout = _RelativeLayout(activity).apply {
        playerView = ankoView({
            activity.layoutInflater.inflate(R.layout.exo_custom_player_view, null) as PlayerView
        }, 0) {
            useController = false
        }.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setMirrorVideo(value: Boolean) {
        // A scaleX of -1 flips the view horizontally around its pivot, so the video shows mirrored
        // without changing the stream.
        playerView.scaleX = if (value) -1f else 1f
    }

    fun removePlayer() {
        playerView.player = null
    }

    fun setAspectRatioMode(fit: Boolean) {
        // FIT shows the whole frame with bars where the aspect ratios differ; ZOOM fills the view
        // and crops the overflow.
        playerView.resizeMode = if (fit) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }

    fun onExit() = Unit
    fun onViewLoaded() = Unit
    fun updateVideoFrame() = Unit
    fun addPlayer(player: MediaPlayer) {
        player.setOnPlayerView(playerView)
    }
}

fun _RelativeLayout.videoView() = VideoView().also {
    addView(it.root)
    it.root.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
