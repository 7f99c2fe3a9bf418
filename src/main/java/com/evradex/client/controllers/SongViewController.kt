package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.togglePlaying
import com.evradex.client.views.SongView

/**
 * Screen for one song; the preview player lives with this controller and is released when the
 * screen is popped.
 */
class SongViewController(val song: Song) : ViewController() {
    override val view = SongView(this)

    private val player = MediaPlayer(false, true).apply {
        // No audio URL means no file is set on the player.
        song.audioUrl()?.let { preview ->
            setFile(uri = CommonUri(preview))
        }
    }

    fun linkClicked(url: String, linkType: LinkType) {
        Logger.logClick("$linkType ${song.id()}")
        // Pauses the preview before leaving the app for the link.
        player.pause()
        Network.send(RecordLinkClickedRequest(song.id(), linkType))
        App.openUrl(url)
    }

    override fun onPopped() {
        // The player is paused before release and is not used again after this.
        player.pause()
        player.releasePlayer()
    }

    fun isPlaying() = player.isPlaying()

    fun togglePlaying() {
        // Playback is not attempted while offline; the alert is shown instead.
        if (Network.isOffline()) {
            App.showAlert(message = Strings.offlineMessage())
        } else {
            player.togglePlaying()
        }
    }
}
