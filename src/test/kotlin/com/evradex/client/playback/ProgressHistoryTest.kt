/*
 * Starts a practice with chosen type, level and length, plays 5 s, pauses and exits through
 * PlaybackFixture. It then checks each progress request the server got and the practice record it
 * stored. Next it reads the start screen's HistoryPage after fetching history, and finally the
 * manifest fetched afresh. The order matters: the history and manifest checks only hold once the
 * finished record has reached the server.
 */
package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.choose
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.App
import com.evradex.seconds
import com.evradex.stubs.server.playbackState
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressHistoryTest {
    /**
     * Starting, playing, pausing and leaving a practice send its started, progress and finished
     * records; the stand-in keeps them, and the practice is the newest in the user's history, its
     * row showing the category and length it was made with. Left early, it is not completed, so
     * it is offered for resuming.
     */
    @Test
    fun progressRecordsReachTheStandInAndShowAsHistory() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        choose("Type", "Restorative")
        choose("Level", "Intermediate")
        choose("Length", "30 minutes")
        App.startNewPractice()
        val player = PlaybackFixture.awaitPlayer()
        val sequenceId = player.sequence.sequenceId
        // filterKeys drops the other parameters sent with the request; the practice starts at time
        // 0.0.
        assertEquals(mapOf("sequenceId" to sequenceId, "sequenceTime" to "0.0"),
            PlaybackFixture.requests("recordPracticeStarted").single().filterKeys { it == "sequenceId" || it == "sequenceTime" })

        PlaybackFixture.playFor(5.seconds)
        PlaybackFixture.togglePlayback(player)
        AppHarness.waitFor("a progress record") { PlaybackFixture.requests("recordProgress").isNotEmpty() }
        PlaybackFixture.exit(player)
        AppHarness.waitFor("the finished record") { PlaybackFixture.requests("recordPracticeFinished").isNotEmpty() }
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }

        // The largest sequenceEndTime reported must cover the 5 s that were played.
        val played = PlaybackFixture.requests("recordProgress").map { it["sequenceEndTime"]!!.toDouble() }
        assertTrue(played.max() >= 5.0)
        val record = PlaybackFixture.server.playbackState.practices.getValue(PlaybackFixture.client).first()
        assertEquals(sequenceId, record.sequenceId)
        // Marked finished on exit, yet holding at least one span of play.
        assertTrue(record.finished && record.spans.isNotEmpty())
        val newest = PlaybackFixture.server.history.getValue(PlaybackFixture.client).first()
        assertEquals(sequenceId, newest["sequenceId"]!!.jsonPrimitive.content)
        // The history entry and the stored record must share the practiceId.
        assertEquals(record.practiceId, newest["practiceId"]!!.jsonPrimitive.content)

        StartViewController.goToPage(PracticesPage)
        HistoryPage.fetchHistory()
        // Waits until the fetched list's first item is this practice, not just until any list
        // loads.
        AppHarness.waitFor("the practice's history row") { HistoryPage.items.firstOrNull()?.practiceId == record.practiceId }
        AppHarness.settle()
        // The bullet is followed by a variation selector asking for text, not emoji, rendering.
        assertTrue("Restorative \u2022\ufe0e 30 minutes" in texts(HistoryPage.view.root))
        assertEquals("Intermediate", HistoryPage.getSettingLabel(HistoryPage.items.first().settings, SequenceSettingType.LEVEL))
        var fetched = false
        // The callback sets the flag, so the wait below ends once the manifest has been fetched.
        App.fetchManifest { fetched = true }
        AppHarness.waitFor("the manifest") { fetched }
        // About 5 s of a 30-minute practice does not complete it, so the manifest offers it for
        // resuming.
        assertEquals(sequenceId, MANIFEST.sequenceIdToResume)
    }
}
