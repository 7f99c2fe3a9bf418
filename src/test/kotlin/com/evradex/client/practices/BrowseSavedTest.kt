/*
 * Opens the Saved tab with nothing saved, then adds one online and one offline saved practice on
 * the test server and fetches again. The offline one leads to a practice request and a
 * DownloadManager job, tracked in downloadsInProgress by sequence id. The job's URI is matched to
 * the stored sequence's video URL through Robolectric's shadow, and the row's CountdownView is
 * checked.
 */
package com.evradex.client.practices

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.evradex.AppHarness
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.downloadsInProgress
import com.evradex.client.widget.CountdownView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseSavedTest {
    /**
     * Collects every CountdownView in the tree depth first, in child order; a CountdownView's own
     * children are not searched, and other leaf views give nothing.
     */
    private fun dials(root: View): List<CountdownView> = when (root) {
        is CountdownView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { dials(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The Saved tab says when nothing is saved, then lists the saved practices; one kept for
     * offline use is fetched and its video downloaded, and its row shows the download's progress.
     */
    @Test
    fun savedPracticesAreListedWithTheirDownloadProgress() {
        PracticesFixture.launchToPractices()
        PracticesPage.onSavedTabClicked()
        AppHarness.waitFor("the saved practices request") { PracticesFixture.requests("savedPractices").isNotEmpty() }
        AppHarness.settle()
        assertFalse(PracticesPage.showingHistory)
        assertTrue("You have no saved practices yet." in texts(SavedPracticesPage.view.root))

        val online = PracticesFixture.practiceSaved(length = 10)
        val offline = PracticesFixture.practiceSaved(length = 30, offline = true)
        SavedPractices.fetchSavedPractices()
        // Waiting on the download entry rather than on the list means the DownloadManager job
        // exists before the checks below use its id.
        AppHarness.waitFor("the download") { offline in downloadsInProgress }
        AppHarness.settle()

        val shown = texts(SavedPracticesPage.view.root)
        assertFalse("You have no saved practices yet." in shown)
        assertTrue(listOf(online, offline).all { PracticesFixture.savedField(it, "name").content in shown })
        // Only the offline practice is fetched in full; the online one makes no practice request,
        // so single holds.
        assertEquals(offline, PracticesFixture.requests("practice").single()["sequenceId"])
        val video = SavedPractices.getStoredSequence(offline)!!.stitchedVideoUrl
        val downloads = shadowOf(AppHarness.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(video, shadowOf(downloads.getRequest(downloadsInProgress[offline]!!.id)).uri.toString())
        // The sequence is kept and the video not yet received: a tenth of the way.
        assertEquals(0.1, SavedPractices.getProportionLoaded(offline), 1e-9)
        // The dial's value is polled, not read once; singleOrNull keeps the wait false while the
        // page holds no dial or several, so exactly one dial must show.
        AppHarness.waitFor("the dial at a tenth") { dials(SavedPracticesPage.view.root).singleOrNull()?.proportion == 0.1 }
    }
}
