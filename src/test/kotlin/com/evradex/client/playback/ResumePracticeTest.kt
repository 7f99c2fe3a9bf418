package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResumePracticeTest {
    /**
     * A practice the user started and left early is offered at start (the manifest's
     * sequenceIdToResume): the app says "finished" on every exit, but 30 seconds of 20 minutes do
     * not complete it. Confirming asks the stand-in for it and plays it from where it stopped.
     */
    @Test
    fun anInterruptedPracticeIsOfferedAndResumedAtStart() {
        val sequenceId = Json.parseToJsonElement(PlaybackFixture.call("generate", emptyMap())).jsonObject["sequence"]!!
            .jsonObject["sequenceId"]!!.jsonPrimitive.content
        PlaybackFixture.call("recordPracticeStarted", mapOf("sequenceId" to sequenceId, "sequenceTime" to "0.0"))
        PlaybackFixture.call("recordProgress", mapOf("sequenceId" to sequenceId, "sequenceStartTime" to "0.0", "sequenceEndTime" to "30.0"))
        PlaybackFixture.call("recordPracticeFinished", mapOf("sequenceId" to sequenceId))

        AppHarness.launch()
        AppHarness.waitFor("the resume offer") { AppHarness.top is AlertViewController }
        assertTrue("Resume practice?" in texts(AppHarness.top!!.view.root))
        tap(AppHarness.top!!.view.root, "Confirm")
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }

        assertEquals(sequenceId, (AppHarness.top as PlaybackViewController).sequence.sequenceId)
        assertEquals(sequenceId, PlaybackFixture.requests("practice").single()["sequenceId"])
        assertEquals(sequenceId, PlaybackFixture.requests("playback").last()["sequenceId"])
        assertEquals(30.0, PlaybackFixture.requests("playback").last()["videoOffsetTime"]!!.toDouble(), 0.01)
    }
}
