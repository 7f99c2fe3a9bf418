package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.newpractice.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistTypeTest {
    /**
     * In the practice's settings the music type is chosen in its selector: the stand-in plans a
     * playlist of the new type from the current position, and the video is fetched with it.
     */
    @Test
    fun changingThePlaylistTypeFetchesANewPlaylistAndVideo() {
        val player = PlaybackFixture.startPractice()
        val urls = PlaybackFixture.requests("playback").size
        player.openSettings()
        AppHarness.waitFor("the practice's settings") { AppHarness.top is PlaybackSettingsViewController }

        tap(AppHarness.top!!.view.root, "Calm")
        AppHarness.waitFor("the music selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Upbeat")
        tap(AppHarness.top!!.view.root, "Done")
        AppHarness.waitFor("the new playlist") { player.songsController.playlist?.playlistTypeId == 2 }
        PlaybackFixture.awaitPlaybackUrl(urls + 1)

        val regen = PlaybackFixture.requests("regenPlaylist").single()
        assertEquals("CHANGE_TYPE", regen["regenType"])
        assertEquals("2", regen["playlistTypeId"])
        val playlist = player.songsController.playlist!!
        // The songs from the change on are the new type's.
        val changedAt = regen["sequenceTime"]!!.toDouble()
        val fromThen = playlist.songs.filterIndexed { i, _ -> playlist.startTimes[i].seconds >= changedAt }
        assertTrue(fromThen.isNotEmpty() && fromThen.all { it.id.startsWith("upbeat") })
        assertEquals(playlist.playlistId, PlaybackFixture.requests("playback").last()["playlistId"])
    }
}
