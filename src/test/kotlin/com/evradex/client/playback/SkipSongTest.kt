package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkipSongTest {
    /**
     * Skipping the song marks it down, asks the stand-in for a new playlist without it, fetches
     * the practice's video with the new music, and plays on. The practice's history item lists
     * the songs played, in order: the skipped one, then the new music's.
     */
    @Test
    fun skippingASongFetchesANewPlaylistAndVideo() {
        val player = PlaybackFixture.startPractice()
        val oldPlaylist = player.songsController.playlist!!
        val skipped = oldPlaylist.songs.first()
        val urls = PlaybackFixture.requests("playback").size

        player.onSkipSongClicked()
        AppHarness.waitFor("the new playlist") { player.songsController.playlist !== oldPlaylist }
        PlaybackFixture.awaitPlaybackUrl(urls + 1)

        assertEquals(mapOf("songId" to skipped.id, "playlistId" to oldPlaylist.playlistId, "feedback" to "THUMBS_DOWN"),
            PlaybackFixture.requests("setSongFeedback").single().filterKeys { it in setOf("songId", "playlistId", "feedback") })
        assertEquals("SKIP", PlaybackFixture.requests("regenPlaylist").single()["regenType"])
        val newPlaylist = player.songsController.playlist!!
        assertNotEquals(oldPlaylist.playlistId, newPlaylist.playlistId)
        // From the skip on, the skipped song does not come again.
        val skippedAt = PlaybackFixture.requests("regenPlaylist").single()["sequenceTime"]!!.toDouble()
        assertTrue(newPlaylist.songs.filterIndexed { i, _ -> newPlaylist.startTimes[i].seconds >= skippedAt }.none { it.id == skipped.id })
        assertEquals(newPlaylist.playlistId, PlaybackFixture.requests("playback").last()["playlistId"])
        AppHarness.waitFor("the practice to play on") { player.playing }

        val played = player.songsController.playedSongs.map { it.id }
        assertEquals(listOf(skipped.id, newPlaylist.songs.first { it.id != skipped.id }.id), played)
        AppHarness.waitFor("the song plays") { PlaybackFixture.requests("recordSongPlay").size == played.size }
        PlaybackFixture.togglePlayback(player)
        PlaybackFixture.exit(player)
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        HistoryPage.fetchHistory()
        AppHarness.waitFor("the practice in the history") { HistoryPage.items.firstOrNull()?.sequenceId == player.sequence.sequenceId }
        assertEquals(played, HistoryPage.items.first().songs.map { it.id })
    }
}
