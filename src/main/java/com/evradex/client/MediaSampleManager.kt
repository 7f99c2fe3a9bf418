/*
 * Declares how the song-sample players for one sequence setting type are prepared and released.
 * The companion returns the shared mediaSampleManagers map.
 */
package com.evradex.client

import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SongSample

interface MediaSampleManager {
    fun prepare()
    fun releaseAll()
    val isPlaying: Boolean
    fun releaseUnselected()
    fun getSampleById(id: Int): Pair<MediaPlayer, SongSample>?
    fun release()

    companion object {
        fun getManagers(): Map<SequenceSettingType, MediaSampleManager> = mediaSampleManagers
    }
}
