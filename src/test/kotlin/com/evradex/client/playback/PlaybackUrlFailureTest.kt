package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackUrlFailureTest {
    /**
     * When the video can't be fetched again after a change, the practice waits paused behind an
     * alert; Retry fetches it and the practice plays on.
     */
    @Test
    fun aFailedPlaybackUrlOffersRetryAndThenPlaysOn() {
        val player = PlaybackFixture.startPractice()
        val server = PlaybackFixture.server
        val endpoint = synchronized(server) { server.endpoints.remove("playback")!! }
        val urls = PlaybackFixture.requests("playback").size

        player.onCountdownToggled(false)
        AppHarness.waitFor("the failure alert") { AppHarness.top is AlertViewController }
        assertTrue(texts(AppHarness.top!!.view.root).containsAll(listOf("Exit practice", "Retry")))
        assertFalse(player.playing)

        synchronized(server) { server.endpoints["playback"] = endpoint }
        tap(AppHarness.top!!.view.root, "Retry")
        AppHarness.waitFor("the practice to play on") { player.playing && AppHarness.top === player }
        // The failed request was sent twice (the app resends once), then the retry.
        assertEquals(urls + 3, PlaybackFixture.requests("playback").size)
        assertEquals("false", PlaybackFixture.requests("playback").last()["includeCountdown"])
    }
}
