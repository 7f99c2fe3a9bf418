/*
 * Walks the exit path of a playing practice through both ways in: Close on the shown controls and
 * the player's onBackClicked. Each opens the same AlertViewController, and its Cancel and Exit
 * buttons are tapped by text. The test then checks the view controller stack and the cancelStitch
 * request the server received.
 */
package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.stubs.server.playbackState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExitTest {
    /**
     * Close asks first: Cancel keeps the practice, Exit ends it, tells the stand-in to stop making
     * its video, and goes back to the start screen.
     */
    @Test
    fun theExitAlertThenBackToTheStartScreen() {
        val player = PlaybackFixture.startPractice()
        PlaybackFixture.showControls(player)
        tap(player.view.root, "Close")
        AppHarness.waitFor("the exit alert") { AppHarness.top is AlertViewController }
        assertTrue("Are you sure you want to end this practice?" in texts(AppHarness.top!!.view.root))
        tap(AppHarness.top!!.view.root, "Cancel")
        AppHarness.waitFor("the player again") { AppHarness.top === player }
        // After settling, assertSame proves nothing queued later replaced the player on top.
        AppHarness.settle()
        assertSame(player, AppHarness.top)

        // Back takes the same route as Close, to the same alert.
        player.onBackClicked()
        AppHarness.waitFor("the exit alert again") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Exit")
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        // The player must be gone from the stack, not merely covered by the start screen.
        assertTrue(AppHarness.activity.getViewControllers().none { it is PlaybackViewController })
        AppHarness.waitFor("the stitch to be cancelled") { PlaybackFixture.requests("cancelStitch").isNotEmpty() }
        // The URL is cut at '#' before comparing, so it must equal the first stitch's key exactly.
        assertEquals(PlaybackFixture.server.playbackState.stitches.keys.first(),
            PlaybackFixture.requests("cancelStitch").last()["playbackUrl"]!!.substringBefore('#'))
    }
}
