/*
 * Walks from a history row to its playlist and into one song's screen, checking titles and artists
 * against the history item fetched at launch. The preview is toggled online, then with the active
 * network set to null through Robolectric's shadow, which must raise the offline alert; the
 * network is put back before Get this song. The link click is then checked three ways: the request
 * sent, the test server's record for this client, and the ACTION_VIEW intent started with the
 * song's Play Store URL.
 */
package com.evradex.client.practices

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.SongViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.stubs.server.linkClicksOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaylistAndSongTest {
    /**
     * A practice's playlist lists its songs; a song's screen plays its preview (not offline) and
     * opens its store page, which the stand-in records as a Play Store link click.
     */
    @Test
    fun thePlaylistOpensASongWithItsPreviewAndStoreLink() {
        PracticesFixture.practiceDone("p1")
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        val songs = HistoryPage.items.single().songs
        HistoryPage.onItemClicked(HistoryPage.items.single())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Add to playlist")
        AppHarness.waitFor("the playlist") { AppHarness.top is PlaylistViewController }
        AppHarness.settle()
        val listed = texts(AppHarness.top!!.view.root)
        assertTrue(songs.isNotEmpty() && songs.all { it.title in listed && it.artist in listed })

        val song = songs.first()
        tap(AppHarness.top!!.view.root, song.title)
        AppHarness.waitFor("the song screen") { AppHarness.top is SongViewController }
        val screen = AppHarness.top as SongViewController
        assertEquals(song.id, screen.song.id)
        assertTrue(song.artist in texts(screen.view.root))

        // The preview plays from the stand-in's media; offline, the song screen says it can't.
        val connectivity = AppHarness.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network is kept so it can be put back after the offline check.
        val network = connectivity.activeNetworkInfo
        // Three toggles: the first, online, must leave the song screen on top, and the third, made
        // with no active network, is the one expected to raise the alert.
        screen.togglePlaying()
        AppHarness.settle()
        assertTrue(AppHarness.top is SongViewController)
        screen.togglePlaying()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        screen.togglePlaying()
        AppHarness.waitFor("the offline message") { AppHarness.top is AlertViewController }
        assertTrue(Strings.offlineMessage() in texts(AppHarness.top!!.view.root))
        tap(AppHarness.top!!.view.root, "OK")
        AppHarness.waitFor("the song screen again") { AppHarness.top is SongViewController }
        // Put back before Get this song, so the link-click part runs with the network the test
        // started with.
        shadowOf(connectivity).setActiveNetworkInfo(network)

        tap(screen.view.root, "Get this song")
        AppHarness.waitFor("the link record") { PracticesFixture.requests("recordLinkClicked").isNotEmpty() }
        assertEquals(mapOf("songId" to song.id, "linkType" to "PLAY_STORE"),
            PracticesFixture.requests("recordLinkClicked").single().filterKeys { it == "songId" || it == "linkType" })
        // linkClicksOf gives what the test server recorded for PracticesFixture.client, as pairs
        // of song id and link type.
        assertEquals(listOf(song.id to "PLAY_STORE"), AppHarness.server.linkClicksOf(PracticesFixture.client))
        // nextStartedActivity returns and removes the oldest intent the activity started that has
        // not yet been read.
        val opened = shadowOf(AppHarness.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(song.playStoreUrl, opened.dataString)
    }
}
