/*
 * Saves a finished practice from its history screen with Add to favorites. The test checks that
 * the app returns to the start screen on the Saved tab, and that the server got one savePractice
 * request and stored the practice. It also checks that the local saved list and the Saved page
 * both show the practice, and that the page's empty-state text is gone.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.SavedPractices
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveFromHistoryTest {
    /**
     * Add to favorites saves the practice on the stand-in, closes the practice screen and shows it
     * on the Saved tab.
     */
    @Test
    fun savingAPracticeFromHistoryShowsItOnTheSavedTab() {
        val sequenceId = PracticesFixture.practiceDone("p1")
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        HistoryPage.onItemClicked(HistoryPage.items.single())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Add to favorites")
        // The wait needs both the practice screen closed and the Practices page switched away from
        // history, since the tab switch can follow the screen closing.
        AppHarness.waitFor("the saved tab") { AppHarness.top is StartViewController && !PracticesPage.showingHistory }
        AppHarness.settle()
        assertEquals(sequenceId, PracticesFixture.requests("savePractice").single()["sequenceId"])
        assertEquals(listOf(sequenceId), PracticesFixture.saved().map { it["sequenceId"]!!.jsonPrimitive.content })
        assertTrue(SavedPractices.isSaved(sequenceId))
        // The expected name is read from the server's stored record, because the test gives the
        // practice no name of its own.
        assertTrue(PracticesFixture.savedField(sequenceId, "name").content in texts(SavedPracticesPage.view.root))
        assertFalse("You have no saved practices yet." in texts(SavedPracticesPage.view.root))
    }
}
