/*
 * Opens a saved practice and taps Delete twice, first cancelling the confirm alert and then
 * confirming it. The alert's confirm button has the same Delete label as the screen's button, so
 * each tap is scoped to whichever controller is on top at that moment. After confirming, the
 * delete request, the test server's saved list, SavedPractices and the Saved page's empty text are
 * checked.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.SavedPractices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteSavedTest {
    /**
     * Delete asks first: cancelling keeps the practice; confirming removes it from the stand-in
     * and the Saved tab and closes its screen.
     */
    @Test
    fun deletingASavedPracticeNeedsConfirming() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)

        tap(AppHarness.top!!.view.root, "Delete")
        AppHarness.waitFor("the confirm alert") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Cancel")
        AppHarness.waitFor("the practice screen again") { AppHarness.top is SavedPracticeViewController }
        // settle lets anything queued by Cancel run first, so isSaved would catch a delete made
        // despite the cancel.
        AppHarness.settle()
        assertTrue(SavedPractices.isSaved(sequenceId))

        tap(AppHarness.top!!.view.root, "Delete")
        AppHarness.waitFor("the confirm alert again") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Delete")
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        // The request gets its own wait, since the start screen being on top does not show that
        // the request has been recorded.
        AppHarness.waitFor("the delete request") { PracticesFixture.requests("deleteSavedPractice").isNotEmpty() }
        assertEquals(sequenceId, PracticesFixture.requests("deleteSavedPractice").single()["sequenceId"])
        assertTrue(PracticesFixture.saved().isEmpty())
        assertFalse(SavedPractices.isSaved(sequenceId))
        assertTrue("You have no saved practices yet." in texts(SavedPracticesPage.view.root))
    }
}
