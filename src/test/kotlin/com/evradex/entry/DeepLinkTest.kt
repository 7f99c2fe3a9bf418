package com.evradex.entry

import android.content.Intent
import android.net.Uri
import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /** A link to a shared practice opens the app on the offer to save it. */
    @Test
    fun aLinkToASharedPracticeOffersIt() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.vendor.example/open?sequenceId=seq-shared&~campaign=spring&~channel=mail"))
        AppHarness.launch(intent = link)

        AppHarness.waitFor("the shared practice alert") { AppHarness.top is AlertViewController }
        assertTrue("Shared practice" in texts(AppHarness.top!!.view.root))
        assertEquals("seq-shared", UserPrefs.getString(Key.LinkedSequenceId))
    }
}
