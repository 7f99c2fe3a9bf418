/*
 * Launches the app with a view intent for a link whose query carries a sequence id, and checks
 * that the id is stored in user preferences and offered in an alert. Declining clears the stored
 * id, so a later stop and restart of the same activity leaves the start screen on top. A new
 * intent with another link, delivered before the restart, stores that link's id and brings the
 * alert back.
 */
package com.evradex.entry

import android.content.Intent
import android.net.Uri
import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /**
     * Only the sequenceId query value differs between links; the campaign and channel parameters
     * stay fixed.
     */
    private fun link(sequenceId: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://link.vendor.example/open?sequenceId=$sequenceId&~campaign=spring&~channel=mail"))

    /**
     * A link to a shared practice opens the app on the offer to save it, once: a later return to
     * the app does not offer it again, while a new link intent is offered.
     */
    @Test
    fun aLinkToASharedPracticeOffersItOnce() {
        AppHarness.launch(intent = link("seq-shared"))

        AppHarness.waitFor("the shared practice alert") { AppHarness.top is AlertViewController }
        assertTrue("Shared practice" in texts(AppHarness.top!!.view.root))
        assertEquals("seq-shared", UserPrefs.getString(Key.LinkedSequenceId))

        tap(AppHarness.top!!.view.root, "Cancel")
        AppHarness.waitFor("the offer to be declined") { AppHarness.top is StartViewController && UserPrefs.getString(Key.LinkedSequenceId) == null }
        AppHarness.launched.pause().stop().restart().resume()
        // A fixed wait rather than a condition, because the check is that no alert shows up during
        // it.
        AppHarness.settle(1500)
        assertTrue(AppHarness.top is StartViewController)
        assertNull(UserPrefs.getString(Key.LinkedSequenceId))

        AppHarness.launched.pause().stop().newIntent(link("seq-other")).restart().resume()
        AppHarness.waitFor("the new link's alert") { AppHarness.top is AlertViewController }
        assertEquals("seq-other", UserPrefs.getString(Key.LinkedSequenceId))
    }
}
