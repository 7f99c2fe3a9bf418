/*
 * Keeps at most one preloaded media player per playlist id and steps through each playlist's song
 * samples in order. playCounts holds the index of the next sample per id, and activePlayers holds
 * the loaded player with its sample. release rebuilds both from the current playlist options and
 * preloads the selected playlist. getSampleById hands out the loaded player, preloads the
 * following sample and records the play over the network.
 */
package com.evradex.client

import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SongSample
import com.evradex.client.singleton.Network

class AudioPlaylistSampleManager : MediaSampleManager {
    private val playCounts = mutableMapOf<Int, Int>()
    private val activePlayers = mutableMapOf<Int, Pair<MediaPlayer, SongSample>>()
    private var prepared = false

    private fun getSelectedPlaylistId(): Int? {
        return SequenceSettings.getSelectedId(SequenceSettingType.PLAYLIST_TYPE)
    }

    private fun preloadSample(id: Int): Boolean {
        activePlayers[id]?.let { return true }
        // Ids missing from playCounts, or whose index runs past the sample list, get nothing, so a
        // playlist stops after its last sample rather than wrapping.
        val sampleIndex = playCounts[id] ?: return false
        val sample = SequenceSettings.getOptions(SequenceSettingType.PLAYLIST_TYPE)
            .firstOrNull { it.id == id }?.songSamples?.getOrNull(sampleIndex) ?: return false
        val player = createMediaPlayer()
        player.load(CommonUri(sample.url))
        activePlayers[id] = player to sample
        // The index advances at load time, so it already points past the sample held in
        // activePlayers.
        playCounts[id] = playCounts[id]!! + 1
        return true
    }

    override fun prepare() {
        playCounts.keys.forEach { id: Int ->
            preloadSample(id)
        }
    }

    override fun releaseAll() {
        activePlayers.values.forEach { (player) ->
            player.release()
        }
        activePlayers.clear()
    }

    override fun isPlaying(): Boolean = prepared

    override fun releaseUnselected() {
        val selectedPlaylistId = getSelectedPlaylistId()
        // Filtering copies the keys before any removal, so the map is not changed while it is
        // being iterated. With no selected playlist, every player is released.
        activePlayers.keys.filter {
            it != selectedPlaylistId
        }.forEach { id: Int -> activePlayers.remove(id)!!.first.release() }
    }

    override fun getSampleById(id: Int): Pair<MediaPlayer, SongSample>? {
        if (activePlayers[id] == null) {
            val success = preloadSample(id)
            if (!success) return null
        }
        // The caller takes ownership of the returned player. It is removed from the map, so
        // releaseAll and releaseUnselected will not release it.
        val (player, sample) = activePlayers.remove(id)!!
        preloadSample(id)
        Network.sendRequest(RecordSongPlayRequest(sample.id, null))
        return player to sample
    }

    override fun release() {
        // Rebuilding playCounts from scratch drops ids whose playlists are gone or have no
        // samples, and restarts every playlist at its first sample.
        playCounts.clear()
        activePlayers.values.forEach { (player) ->
            player.release()
        }
        activePlayers.clear()
        SequenceSettings.getOptions(SequenceSettingType.PLAYLIST_TYPE)
            .filter { it.songSamples.isNotEmpty() }
            .forEach {
                playCounts[it.id] = 0
            }
        getSelectedPlaylistId()?.let { selectedId ->
            preloadSample(selectedId)
        }
    }
}
