/*
 * Records a finished practice and then removes its sequence from the test server, so a save
 * request for it can only fail. The history item is opened, Add to favorites is tapped, and the
 * app must come back to the start screen on the History tab with nothing saved on the server or in
 * SavedPractices.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.singleton.SavedPractices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FailedSaveTest {
    /**
     * A practice in the history that the stand-in no longer has can't be saved: the practice's
     * screen closes, the History tab stays, and nothing is saved.
     */
    @Test
    fun aPracticeThatCantBeSavedClosesItsScreen() {
        val sequenceId = PracticesFixture.practiceDone("p1")
        // Removal holds the server's monitor, so it does not interleave with any request handling
        // that locks the same object.
        synchronized(AppHarness.server) { AppHarness.server.sequences.remove(sequenceId) }
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        HistoryPage.onItemClicked(HistoryPage.items.single())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Add to favorites")
        AppHarness.waitFor("the save request") { PracticesFixture.requests("savePractice").isNotEmpty() }
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        AppHarness.settle()
        assertEquals(sequenceId, PracticesFixture.requests("savePractice").single()["sequenceId"])
        assertTrue(PracticesPage.showingHistory)
        assertTrue(PracticesFixture.saved().isEmpty())
        assertTrue(SavedPractices.practices.isEmpty())
        // A single savedPractices request means the failed save did not lead to a further fetch of
        // the saved list.
        assertTrue(PracticesFixture.requests("savedPractices").size == 1)
    }
}
