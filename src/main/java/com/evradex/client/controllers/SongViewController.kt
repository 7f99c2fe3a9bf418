/*
 * Backs the song screen: the song's preview URL, when present, is loaded into a media player, and
 * the view starts and stops playback through this controller. A link click is logged and reported
 * over the network, playback pauses and the URL opens. Popping the screen pauses and releases the
 * player.
 */
package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.createMediaPlayer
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

class SongViewController(val song: Song) : ViewController() {
    override val view = SongView(this)

    private val player = createMediaPlayer(false, true).apply {
        song.previewUrl?.let { preview ->
            load(CommonUri(preview))
        }
    }

    fun linkClicked(url: String, linkType: LinkType) {
        Logger.logClick("$linkType ${song.id}")
        player.pause()
        Network.send(RecordLinkClickedRequest(song.id, linkType))
        App.openUrl(url)
    }

    override fun onPopped() {
        player.pause()
        player.release()
    }

    fun isPlaying() = player.isPlaying

    fun togglePlaying() {
        // When offline, only a message is shown and the player is left as it was.
        if (Network.isOffline()) {
            App.showMessage(Strings.offlineMessage())
        } else {
            player.togglePlaying()
        }
    }
}
