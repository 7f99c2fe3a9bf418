/*
 * Keeps one MediaPlayer per option of a sequence setting type, loaded with the option's audio
 * sample or, for video, its video URL. Players are created lazily by loadSample and reused per id;
 * getSampleById hands its player to the caller and loads a replacement, so the map never holds a
 * player that was given out.
 */
package com.evradex.client

import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SongSample

class SingleSampleManager(
    private val isVideo: Boolean,
    private val type: SequenceSettingType
) : MediaSampleManager {

    private val players = mutableMapOf<Int, MediaPlayer>()

    private fun selectedOptionId() = SequenceSettings.getSelectedId(type)

    private fun loadSample(id: Int): Boolean {
        // Returns false, loading nothing, when the id has no option or the option lacks a source
        // of the needed kind.
        val option = SequenceSettings.getOptions(type).firstOrNull { it.id == id } ?: return false
        val sampleUri = when {
            !isVideo -> option.sampleAudioFile
            else -> option.videoURL
        } ?: return false

        players.getOrPut(id) {
            createMediaPlayer(isVideo)
        }.load(CommonUri(sampleUri))
        return true
    }

    override fun prepare() {
        SequenceSettings.getOptions(type).forEach { loadSample(it.id) }
    }

    override fun releaseAll() {
        players.values.forEach(MediaPlayer::release)
        players.clear()
    }

    override fun isPlaying(): Boolean = isVideo

    override fun releaseUnselected() {
        val selectedId = selectedOptionId()
        // Keys are copied into a list first so the map is not changed while its key set is walked;
        // with no selection, every player is released.
        val removeIds = players.keys.filter { selectedId == null || it != selectedId }
        removeIds.forEach { players.remove(it)!!.release() }
    }

    override fun getSampleById(id: Int): Pair<MediaPlayer, SongSample?>? {
        val loaded = players[id] != null || loadSample(id)
        if (!loaded) return null
        val player = players.remove(id)!!
        loadSample(id)
        return Pair(player, null)
    }

    override fun release() {
        players.values.forEach(MediaPlayer::release)
        players.clear()
        selectedOptionId()?.let { loadSample(it) }
    }
}
