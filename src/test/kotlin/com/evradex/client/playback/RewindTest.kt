package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewindTest {
    /**
     * A seek forward keeps the music; going back more than half a second re-plans it from the new
     * position, and the video is fetched again from there with the new playlist. When the music for
     * a rewind can't be had, the error is shown and the practice plays on.
     */
    @Test
    fun rewindingRePlansTheMusic() {
        val player = PlaybackFixture.startPractice()
        player.pauseAndRecord()
        player.onTimelinePan(300.seconds)
        PlaybackFixture.playFor(1.seconds)
        assertEquals(0, PlaybackFixture.requests("regenPlaylist").size)
        val oldPlaylist = player.songsController.playlist!!
        val urls = PlaybackFixture.requests("playback").size

        player.pauseAndRecord()
        player.onTimelinePan(100.seconds)
        AppHarness.waitFor("the new playlist") { player.songsController.playlist !== oldPlaylist }
        PlaybackFixture.awaitPlaybackUrl(urls + 1)

        val regen = PlaybackFixture.requests("regenPlaylist").single()
        assertEquals("REWIND", regen["regenType"])
        assertEquals(100.0, regen["sequenceTime"]!!.toDouble(), 0.001)
        val newPlaylist = player.songsController.playlist!!
        assertNotEquals(oldPlaylist.playlistId, newPlaylist.playlistId)
        // A new song starts where the practice was taken back to.
        assertEquals(100.seconds, newPlaylist.startTimes.last { it <= 100.seconds })
        val url = PlaybackFixture.requests("playback").last()
        assertEquals(newPlaylist.playlistId, url["playlistId"])
        assertEquals(100.0, url["videoOffsetTime"]!!.toDouble(), 0.001)
        assertEquals(100.seconds, player.videoOffset)
        assertTrue(player.position >= 100.seconds)

        PlaybackFixture.server.endpoints.remove("regenPlaylist")
        player.pauseAndRecord()
        player.onTimelinePan(50.seconds)
        AppHarness.waitFor("the network error") { AppHarness.top is AlertViewController }
        PlaybackFixture.playFor(1.seconds)
        val at = player.position
        PlaybackFixture.playFor(2.seconds)
        assertTrue(player.position > at)
    }
}
