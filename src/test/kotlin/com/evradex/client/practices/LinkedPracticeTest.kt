/*
 * Stores a linked sequence id for start-up, launches, and confirms the shared-practice alert, then
 * checks the save request, the SavedPracticeViewController on top, the Saved tab and that the
 * stored id is gone from UserPrefs. The second half starts from the start screen and hands
 * App.handleSequenceId an id the test server does not hold, so confirming leads to the save-failed
 * alert.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.Strings
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkedPracticeTest {
    /**
     * A practice shared by link is offered at start-up; confirming saves it and opens it on the
     * Saved tab, and the offer is not made again; one that can't be saved is told.
     */
    @Test
    fun aLinkedPracticeIsSavedAndOpenedOnConfirm() {
        // generate makes the test server hold this sequence, which the save after Confirm needs;
        // "seq-missing" below has no such entry.
        val sequenceId = PracticesFixture.generate()
        PracticesFixture.linkedAtStartUp(sequenceId)
        AppHarness.launch()

        AppHarness.waitFor("the shared practice alert") { AppHarness.top is AlertViewController }
        assertTrue("Shared practice" in texts(AppHarness.top!!.view.root))
        tap(AppHarness.top!!.view.root, "Confirm")
        AppHarness.waitFor("the saved practice's screen") { AppHarness.top is SavedPracticeViewController }

        assertEquals(sequenceId, (AppHarness.top as SavedPracticeViewController).practice.sequenceId)
        assertEquals(sequenceId, PracticesFixture.requests("savePractice").single()["sequenceId"])
        assertEquals(1, PracticesFixture.saved().size)
        assertFalse(PracticesPage.showingHistory)
        // That the offer is not made again is checked here only as the key being gone from
        // UserPrefs.
        assertNull(UserPrefs.getString(Key.LinkedSequenceId))
        assertTrue(AppHarness.activity.getViewControllers().none { it is AlertViewController })

        // A shared practice that can't be saved is told as such.
        App.popTo(StartViewController::class)
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        App.handleSequenceId("seq-missing")
        AppHarness.waitFor("the second shared practice alert") { AppHarness.top is AlertViewController }
        val offer = AppHarness.top
        tap(offer!!.view.root, "Confirm")
        // The failure alert is told apart from the offer by identity, since both are
        // AlertViewController.
        AppHarness.waitFor("the failure message") { AppHarness.top !== offer && AppHarness.top is AlertViewController }
        assertEquals(Strings.savePracticeFailedMessage(), (AppHarness.top as AlertViewController).message)
        // The count stays at one: the failed save adds nothing to the test server's saved list.
        assertEquals(1, PracticesFixture.saved().size)
    }
}
