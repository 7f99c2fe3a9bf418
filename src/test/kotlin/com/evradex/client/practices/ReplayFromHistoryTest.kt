/*
 * Follows a finished practice from the history page through Start practice and the health waiver
 * to the player. It then checks the request the app sent and that the loading screen took part.
 * One practice is put on the server before launch, so the history page must show exactly one row.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.newpractice.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplayFromHistoryTest {
    /**
     * Start practice on a practice done asks the stand-in for that practice (after the health
     * waiver) on the loading screen, which hands it to the player.
     */
    @Test
    fun startPracticeReplaysThePracticeFromHistory() {
        val sequenceId = PracticesFixture.practiceDone("p1")
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        HistoryPage.onItemClicked(HistoryPage.items.single())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Start practice")
        AppHarness.waitFor("the health waiver") { AppHarness.top is HealthWaiverViewController }
        tap(AppHarness.top!!.view.root, "Agree")
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }
        assertEquals(sequenceId, (AppHarness.top as PlaybackViewController).sequence.sequenceId)
        val sent = PracticesFixture.requests("practice").single()
        assertEquals(sequenceId, sent["sequenceId"])
        // The test changes no setting before starting, so this is the visualType the app sends on
        // its own for a replay from history.
        assertEquals("1", sent["visualType"])
        // The loading screen is still in the controller stack beneath the player, which shows the
        // practice was loaded through it.
        assertTrue(AppHarness.activity.getViewControllers().any { it is LoadingViewController })
    }
}
