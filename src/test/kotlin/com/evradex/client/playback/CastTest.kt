/*
 * Drives casting end to end under Robolectric: PlaybackFixture starts a playing practice, a tap on
 * the player's CastButton connects, and the shared CastContext's session manager is polled until
 * its remote media client holds media. That media's content id, the recordCastStarted request and
 * the device name on screen are checked against the server's state. The clock is then advanced to
 * confirm playback moves on. A second tap must clear the session, reset Cast.castState and advance
 * the local position again.
 */
package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.evradex.client.widget.CastButton
import com.evradex.seconds
import com.evradex.stubs.server.playbackState
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastTest {
    /**
     * The cast button connects to the stand-in's device; the practice's video is loaded on it at
     * the current place and plays there, and the cast is recorded. Tapping again disconnects, and
     * the practice goes on in the app.
     */
    @Test
    fun castingConnectsLoadsTheVideoAndDisconnects() {
        val player = PlaybackFixture.startPractice()
        // Read again after each tap to see the current session and what its remote client has
        // loaded.
        val device = CastContext.getSharedInstance(AppHarness.activity).sessionManager
        // The `!!` fails the test at once if the player holds no CastButton.
        val button = PlaybackFixture.find(player.view.root, CastButton::class.java)!!

        PlaybackFixture.showControls(player)
        AppHarness.tap(button)
        // Waits for mediaInfo, not just a session, because connecting comes before the video is
        // loaded.
        AppHarness.waitFor("the device to play the video") { device.currentCastSession?.remoteMediaClient?.mediaInfo != null }
        assertEquals(CastState.CONNECTED, Cast.castState)
        // The newest stitch the server made; contentId is matched by prefix since it can carry
        // more after the URL.
        val url = PlaybackFixture.server.playbackState.stitches.keys.last()
        assertTrue(device.currentCastSession!!.remoteMediaClient!!.mediaInfo!!.contentId.startsWith(url))
        AppHarness.waitFor("the cast record") { PlaybackFixture.requests("recordCastStarted").isNotEmpty() }
        assertTrue(texts(player.view.root).any { "Living room TV" in it })

        val castAt = player.position
        PlaybackFixture.playFor(2.seconds)
        AppHarness.settle(300)
        assertTrue(player.playing)
        // One second of slack against tick timing: cast at 10 s and run for 2 s, the position must
        // reach at least 11 s.
        assertTrue(player.position >= castAt + 1.seconds)

        PlaybackFixture.showControls(player)
        AppHarness.tap(button)
        AppHarness.waitFor("the cast to end") { PlaybackFixture.requests("recordCastEnded").isNotEmpty() }
        // Checked only after recordCastEnded arrives, so the disconnect has finished.
        assertNull(device.currentCastSession)
        assertEquals(CastState.NOT_CONNECTED, Cast.castState)
        val endedAt = player.position
        PlaybackFixture.playFor(2.seconds)
        AppHarness.settle(300)
        assertTrue(player.position >= endedAt + 1.seconds)
    }
}
