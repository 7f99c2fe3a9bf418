/*
 * Launches to the practices screen with an empty history, then adds two finished practices to the
 * test server and fetches again. It checks the rows' order and length labels, the text drawn on
 * the History page and the raw JSON kept in UserPrefs. Each wait for data is followed by settle,
 * so the page has drawn the items before its text is read.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseHistoryTest {
    /**
     * With no practice done, the History tab says so; once the stand-in has practices, a fetch
     * lists them newest first with their category (the manifest's default, none being asked) and
     * length, and keeps the answer under Key.History.
     */
    @Test
    fun historyListsThePracticesDoneOrSaysThereAreNone() {
        PracticesFixture.launchToPractices()
        // The first history request is made by the launch; it is waited for directly because an
        // empty answer adds no rows to wait on.
        AppHarness.waitFor("the history request") { PracticesFixture.requests("history").isNotEmpty() }
        AppHarness.settle()
        assertTrue(PracticesPage.showingHistory)
        assertTrue("You have no practice history yet." in texts(HistoryPage.view.root))

        PracticesFixture.practiceDone("p1", length = 10)
        PracticesFixture.practiceDone("p2", length = 30)
        HistoryPage.fetchHistory()
        AppHarness.waitFor("two history rows") { HistoryPage.items.size == 2 }
        AppHarness.settle()

        assertEquals(listOf("p2", "p1"), HistoryPage.items.map { it.practiceId })
        assertEquals(listOf("30 minutes", "10 minutes"), HistoryPage.items.map { HistoryPage.getSettingLabel(it.settings, com.evradex.client.api.SequenceSettingType.LENGTH) })
        val shown = texts(HistoryPage.view.root)
        // Each label joins category and length with a bullet followed by the text variation
        // selector, so the expected strings carry both characters.
        assertTrue(listOf("Full practice \u2022\ufe0e 30 minutes", "Full practice \u2022\ufe0e 10 minutes").all { it in shown })
        assertFalse("You have no practice history yet." in shown)
        assertTrue(HistoryPage.items.first().date in shown)
        // Only the quoted id of the newer practice is looked for in the kept string, not its full
        // contents.
        assertTrue(UserPrefs.getString(Key.History)!!.contains("\"p2\""))
    }
}
