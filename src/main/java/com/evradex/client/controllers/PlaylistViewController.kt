package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaylistView

/**
 * The songs played in a practice; a song opens its own screen.
 */
class PlaylistViewController(val songs: List<Song>) : ViewController() {
    override val view = PlaylistView(this)

    fun onSongClicked(song: Song) = App.pushViewController(SongViewController(song))
}
