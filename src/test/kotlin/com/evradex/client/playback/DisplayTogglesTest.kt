package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.widget.Toggle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayTogglesTest {
    private fun toggle(label: String) {
        val root = AppHarness.top!!.view.root
        AppHarness.tap(PlaybackFixture.find(PlaybackFixture.rowOf(root, label), Toggle::class.java)!!)
    }

    private fun lastUrlRequest() = PlaybackFixture.requests("playback").last()

    /**
     * Each display toggle of the practice's settings fetches the video again with the new choice,
     * and so does the audio balance bar when let go; the other choices are sent unchanged.
     */
    @Test
    fun displayTogglesAndAudioBalanceRefetchThePlaybackUrl() {
        val player = PlaybackFixture.startPractice()
        assertEquals("true", lastUrlRequest()["includeCountdown"])
        assertEquals("false", lastUrlRequest()["includeClosedCaptions"])
        var urls = PlaybackFixture.requests("playback").size
        player.openSettings()
        AppHarness.waitFor("the practice's settings") { AppHarness.top is PlaybackSettingsViewController }

        toggle("COUNTDOWN")
        PlaybackFixture.awaitPlaybackUrl(++urls)
        assertEquals("false", lastUrlRequest()["includeCountdown"])

        toggle("SUBTITLES")
        PlaybackFixture.awaitPlaybackUrl(++urls)
        assertEquals("true", lastUrlRequest()["includeClosedCaptions"])
        assertEquals("false", lastUrlRequest()["includeCountdown"])

        toggle("MIRROR VIDEO")
        PlaybackFixture.awaitPlaybackUrl(++urls)
        assertEquals("true", lastUrlRequest()["mirrorVideo"])

        AppHarness.top!!.onBackClicked()
        AppHarness.waitFor("the player") { AppHarness.top === player }
        // The balance bar reports each move, and the last one when it is let go.
        player.onSliderChanged(0.6, false)
        player.onSliderChanged(0.8, true)
        PlaybackFixture.awaitPlaybackUrl(++urls)
        assertEquals(urls, PlaybackFixture.requests("playback").size)
        assertEquals(0.8, lastUrlRequest()["audioBalance"]!!.toDouble(), 0.0001)
    }
}
