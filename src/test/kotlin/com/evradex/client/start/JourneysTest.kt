package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.JourneysPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.texts
import com.evradex.client.playback.PlaybackFixture
import com.evradex.client.singleton.App
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JourneysTest {
    private fun call(endpoint: String, sequenceId: String) = synchronized(AppHarness.server) {
        AppHarness.server.endpoints.getValue(endpoint)(mapOf("sequenceId" to sequenceId, "advertisingId" to PlaybackFixture.client))
    }

    private fun awaitPlayerOf(sequenceId: String) = AppHarness.waitFor("the practice $sequenceId") {
        (AppHarness.top as? PlaybackViewController)?.sequence?.sequenceId == sequenceId
    }

    /**
     * In journey mode the start screen has the Journeys page with the manifest's journeys, and
     * starting goes to the selected journey's first practice not yet finished; a journey for
     * members sends a user without a membership to the offer.
     */
    @Test
    fun journeyModeStartsTheSelectedJourneysNextPractice() {
        AppHarness.server.manifestOverrides["displaySelectJourneyOnStart"] = JsonPrimitive(true)
        AppHarness.launch()
        awaitPlayerOf("journey-1-1")
        assertTrue(JourneysPage in StartViewController.pages)
        assertTrue(texts(JourneysPage.view.root).containsAll(listOf("First steps", "Deeper practice")))

        call("recordPracticeStarted", "journey-1-1")
        call("recordPracticeFinished", "journey-1-1")
        var fetched = false
        App.fetchManifest { fetched = true }
        AppHarness.waitFor("the manifest") { fetched }
        assertTrue(MANIFEST.journeys.first().items.first().completed)
        App.popTo(StartViewController::class)
        awaitPlayerOf("journey-1-2")

        JourneysPage.onJourneyClicked(1)
        App.popTo(StartViewController::class)
        AppHarness.waitFor("the offer") { AppHarness.top is PurchaseViewController }
        assertEquals(1, JourneysPage.selectedItemIndex)
    }
}
