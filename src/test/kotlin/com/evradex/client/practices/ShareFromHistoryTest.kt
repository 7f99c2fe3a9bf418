/*
 * Checks that Share on a history practice starts a chooser whose wrapped send intent carries the
 * practice's link as its text.
 */
package com.evradex.client.practices

import android.content.Intent
import com.evradex.AppHarness
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.newpractice.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareFromHistoryTest {
    /**
     * Share offers the practice's link (the manifest's share URL and its sequence id) to the
     * apps that can send text.
     */
    @Test
    fun shareSendsThePracticeLink() {
        val sequenceId = PracticesFixture.practiceDone("p1")
        PracticesFixture.launchToPractices()
        AppHarness.waitFor("the history row") { HistoryPage.items.size == 1 }
        HistoryPage.onItemClicked(HistoryPage.items.single())
        AppHarness.waitFor("the practice screen") { AppHarness.top is HistoryItemViewController }

        tap(AppHarness.top!!.view.root, "Share")
        // Tapping Share starts the chooser at once, so the next activity recorded by Robolectric's
        // activity shadow is read without waiting.
        val chooser = shadowOf(AppHarness.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent sits inside the chooser as its EXTRA_INTENT, so the link is checked
        // there, built from the sequence id the server generated.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://www.vendor.example/practice/$sequenceId", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
