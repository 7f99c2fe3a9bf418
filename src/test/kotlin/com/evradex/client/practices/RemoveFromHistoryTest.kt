/*
 * Drives the remove action on a history practice's screen through its confirm alert twice, first
 * cancelling and then confirming. It checks the result in four places: the history page's items,
 * the harness server's stored history and received requests, the history cached in user
 * preferences, and the page's shown text. Both history entries are put on the server before
 * launch, so the app loads them on its first fetch.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoveFromHistoryTest {
    /**
     * Remove from history asks first: cancelling keeps the practice; confirming removes it from
     * the page, the cache and the stand-in.
     */
    @Test
    fun removingAPracticeFromHistoryNeedsConfirming() {
        PracticesFixture.practiceDone("p1")
        // practiceDone inserts at index 0, so p2 is the newest entry and becomes
        // HistoryPage.items.first(); the delete below must therefore name p2, not p1.
        PracticesFixture.practiceDone("p2")
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history rows") { HistoryPage.items.size == 2 }
        HistoryPage.onItemClicked(HistoryPage.items.first())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Remove from history")
        AppHarness.waitFor("the confirm alert") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Cancel")
        AppHarness.waitFor("the practice screen again") { AppHarness.top is HistoryItemViewController }
        // Settling after the screen comes back lets pending work run, so a removal wrongly made
        // after Cancel would show in the count below.
        AppHarness.settle()
        assertEquals(2, HistoryPage.items.size)

        tap(AppHarness.top!!.view.root, "Remove from history")
        AppHarness.waitFor("the confirm alert again") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Delete")
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        // The delete request can reach the server after the start screen is shown, so it is
        // awaited on its own instead of being asserted at once.
        AppHarness.waitFor("the delete request") { PracticesFixture.requests("deleteHistoryItem").isNotEmpty() }
        assertEquals("p2", PracticesFixture.requests("deleteHistoryItem").single()["practiceId"])
        assertEquals(listOf("p1"), HistoryPage.items.map { it.practiceId })
        assertEquals(listOf("p1"), PracticesFixture.history().map { it["practiceId"]!!.jsonPrimitive.content })
        // Key.History holds the cached history as text, so the absence of the quoted id shows p2
        // also left the local cache.
        assertFalse(UserPrefs.getString(Key.History)!!.contains("\"p2\""))
        assertTrue(HistoryPage.items.single().date in texts(HistoryPage.view.root))
    }
}
