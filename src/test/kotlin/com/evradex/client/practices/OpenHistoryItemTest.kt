/*
 * Opens the only history row by tapping its date text, checks the HistoryItemViewController's
 * item, length label and action labels, then leaves with onBackClicked.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenHistoryItemTest {
    /**
     * Tapping a practice in the history opens its screen: its date, its settings and its actions.
     */
    @Test
    fun aHistoryRowOpensThePractice() {
        val sequenceId = PracticesFixture.practiceDone("p1", length = 45)
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        AppHarness.settle()

        // The row is found by its date string, so the tap needs the date drawn exactly as
        // HistoryPage.items holds it.
        tap(HistoryPage.view.root, HistoryPage.items.single().date)
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }
        val screen = AppHarness.top as HistoryItemViewController
        assertEquals(sequenceId, screen.item.sequenceId)
        val shown = texts(screen.view.root)
        assertTrue("45 minutes" in shown)
        assertTrue(listOf("Add to favorites", "Add to playlist", "Share", "Remove from history", "Start practice").all { it in shown })

        screen.onBackClicked()
        // Only that the practice screen has left the top is checked, not which controller replaced
        // it.
        AppHarness.waitFor("the history again") { AppHarness.top !is HistoryItemViewController }
    }
}
