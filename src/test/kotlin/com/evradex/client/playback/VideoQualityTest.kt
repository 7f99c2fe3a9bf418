/*
 * Drives the playback settings through the quality selector and checks that one pick changes both
 * the quality id sent with the next playback request and the value held in PlaybackUtil. The
 * playback request count is read before the pick, so awaitPlaybackUrl waits for exactly one new
 * request.
 */
package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoQualityTest {
    /**
     * The video quality is chosen in its selector from the manifest's qualities; the choice is
     * kept, shown, and the video fetched again in that quality.
     */
    @Test
    fun choosingAVideoQualityFetchesTheVideoInIt() {
        val player = PlaybackFixture.startPractice()
        assertEquals("2", PlaybackFixture.requests("playback").last()["videoQualityId"])
        val urls = PlaybackFixture.requests("playback").size
        player.openSettings()
        AppHarness.waitFor("the practice's settings") { AppHarness.top is PlaybackSettingsViewController }
        val settings = AppHarness.top!!

        // The settings row is tapped by the label it shows for the current quality, so this text
        // must match what the screen renders while the id sent is "2".
        tap(settings.view.root, "Medium")
        AppHarness.waitFor("the quality selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "High")
        tap(AppHarness.top!!.view.root, "Done")
        PlaybackFixture.awaitPlaybackUrl(urls + 1)

        assertEquals("3", PlaybackFixture.requests("playback").last()["videoQualityId"])
        assertEquals(3, PlaybackUtil.videoQualityId)
        // After Done the selector is gone and the same settings instance is on top again, checked
        // by identity rather than by type.
        AppHarness.waitFor("the settings again") { AppHarness.top === settings }
        assertTrue("High" in texts(settings.view.root))
    }
}
