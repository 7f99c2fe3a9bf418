package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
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
     * records; the stand-in keeps them, and the practice is the newest in the user's history.
     */
    @Test
    fun progressRecordsReachTheStandInAndShowAsHistory() {
        val player = PlaybackFixture.startPractice()
        val sequenceId = player.sequence.sequenceId
        assertEquals(mapOf("sequenceId" to sequenceId, "sequenceTime" to "0.0"),
            PlaybackFixture.requests("recordPracticeStarted").single().filterKeys { it == "sequenceId" || it == "sequenceTime" })

        PlaybackFixture.playFor(5.seconds)
        player.togglePlayback()
        AppHarness.waitFor("a progress record") { PlaybackFixture.requests("recordProgress").isNotEmpty() }
        tap(player.view.root, "Close")
        AppHarness.waitFor("the exit alert") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Exit")
        AppHarness.waitFor("the finished record") { PlaybackFixture.requests("recordPracticeFinished").isNotEmpty() }
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }

        val played = PlaybackFixture.requests("recordProgress").map { it["sequenceEndTime"]!!.toDouble() }
        assertTrue(played.max() >= 5.0)
        val record = PlaybackFixture.server.playbackState.practices.getValue(PlaybackFixture.client).first()
        assertEquals(sequenceId, record.sequenceId)
        assertTrue(record.finished && record.spans.isNotEmpty())
        val newest = PlaybackFixture.server.history.getValue(PlaybackFixture.client).first()
        assertEquals(sequenceId, newest["sequenceId"]!!.jsonPrimitive.content)
        assertEquals(record.practiceId, newest["practiceId"]!!.jsonPrimitive.content)
    }
}
