package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.JourneysPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.playback.PlaybackFixture
import com.evradex.client.singleton.App
import com.evradex.seconds
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JourneysTest {
    /** Waits for the start screen to show the Journeys page, with nothing started over it. */
    private fun awaitJourneysPage() {
        AppHarness.waitFor("the Journeys page") {
            AppHarness.top is StartViewController && StartViewController.currentPageIndex == StartViewController.pages.indexOf(JourneysPage)
        }
        AppHarness.settle()
        assertTrue(AppHarness.top is StartViewController)
    }

    private fun refetchManifest() {
        var fetched = false
        App.fetchManifest { fetched = true }
        AppHarness.waitFor("the manifest") { fetched }
    }

    /**
     * In journey mode the start screen shows the Journeys page with the manifest's journeys, and
     * each return to it shows the page again. Start practice goes through the health waiver to
     * the selected journey's first practice not yet completed; a day left early stays to do. A
     * journey for members sends a user without a membership to the offer, and declining it leaves
     * the user on the Journeys page.
     */
    @Test
    fun journeyModeShowsTheJourneysAndStartsTheSelectedOnesNextPractice() {
        AppHarness.server.manifestOverrides["displaySelectJourneyOnStart"] = JsonPrimitive(true)
        AppHarness.launch()
        awaitJourneysPage()
        assertTrue(texts(JourneysPage.view.root).containsAll(listOf("First steps", "Deeper practice")))

        tap(JourneysPage.view.root, "Start practice")
        AppHarness.waitFor("the health waiver") { AppHarness.top is HealthWaiverViewController }
        tap(AppHarness.top!!.view.root, "Agree")
        val player = PlaybackFixture.awaitPlayer()
        assertEquals("journey-1-1", player.sequence.sequenceId)
        PlaybackFixture.playFor(10.seconds)
        PlaybackFixture.exit(player)
        awaitJourneysPage()
        refetchManifest()
        assertFalse(MANIFEST.journeys.first().items.first().completed)

        // Played to its end, the first day is done, and the next start goes to the second.
        PlaybackFixture.call("recordProgress", mapOf("sequenceId" to "journey-1-1", "sequenceStartTime" to "0", "sequenceEndTime" to "600"))
        refetchManifest()
        assertTrue(MANIFEST.journeys.first().items.first().completed)
        tap(JourneysPage.view.root, "Start practice")
        assertEquals("journey-1-2", PlaybackFixture.awaitPlayer(play = false).sequence.sequenceId)
        App.popTo(StartViewController::class)
        awaitJourneysPage()

        tap(JourneysPage.view.root, "Deeper practice")
        tap(JourneysPage.view.root, "Start practice")
        AppHarness.waitFor("the offer") { AppHarness.top is PurchaseViewController }
        AppHarness.top!!.onBackClicked()
        awaitJourneysPage()
        assertEquals(1, JourneysPage.selectedItemIndex)
    }
}
