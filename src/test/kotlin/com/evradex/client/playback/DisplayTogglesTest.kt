package com.evradex.client.playback

import android.view.View
import android.widget.SeekBar
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.newpractice.find
import com.evradex.client.widget.Toggle
import com.evradex.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DisplayTogglesTest {
    private fun toggle(label: String) {
        val root = AppHarness.top!!.view.root
        AppHarness.tap(PlaybackFixture.find(PlaybackFixture.rowOf(root, label), Toggle::class.java)!!)
    }

    private fun lastUrlRequest() = PlaybackFixture.requests("playback").last()

    /**
     * Each display toggle of the practice's settings fetches the video again with the new choice,
     * and so does the audio balance bar when let go; the other choices are sent unchanged. Toggles
     * and a seek made while the video is still being fetched each replace the fetch in flight: the
     * last one asks from the new position with every choice, and the practice plays on from there.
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
        // A drag on the balance bar reports each move, and the last one when it is let go.
        PlaybackFixture.showControls(player)
        AppHarness.settle(300)
        val bar = PlaybackFixture.find(find(player.view.root, Strings.musicLabel)!!.parent.parent as View, SeekBar::class.java)!!
        val before = bar.progress
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        val y = at[1] + bar.height / 2f
        AppHarness.touch(*listOf(0.5f, 0.6f, 0.7f, 0.8f, 0.9f).map { at[0] + bar.width * it to y }.toTypedArray())
        PlaybackFixture.awaitPlaybackUrl(++urls)
        assertEquals(urls, PlaybackFixture.requests("playback").size)
        assertTrue(bar.progress > before)
        assertEquals(bar.progress / 1000.0, lastUrlRequest()["audioBalance"]!!.toDouble(), 0.0001)

        // The stand-in holds its answers for a while, as a slow connection would.
        val answered = CountDownLatch(1)
        val answer = PlaybackFixture.server.endpoints.getValue("playback")
        PlaybackFixture.server.endpoints["playback"] = { answered.await(10, TimeUnit.SECONDS); answer(it) }
        player.openSettings()
        AppHarness.waitFor("the practice's settings") { AppHarness.top is PlaybackSettingsViewController }
        toggle("COUNTDOWN")
        toggle("SUBTITLES")
        AppHarness.top!!.onBackClicked()
        AppHarness.waitFor("the player") { AppHarness.top === player }
        player.onTimelinePan(300.seconds)
        answered.countDown()
        PlaybackFixture.awaitPlaybackUrl(urls + 3)
        assertEquals("true", lastUrlRequest()["includeCountdown"])
        assertEquals("false", lastUrlRequest()["includeClosedCaptions"])
        assertEquals(300.0, lastUrlRequest()["videoOffsetTime"]!!.toDouble(), 0.001)
        PlaybackFixture.playFor(2.seconds)
        assertTrue(player.position > 301.seconds)
    }
}
