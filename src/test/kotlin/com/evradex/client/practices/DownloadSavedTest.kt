/*
 * Switches a saved practice's offline toggle on and then off, checking each time the
 * setSavedPracticeOffline request, the flag the test server keeps, the stored sequence and the
 * DownloadManager job. toggleOffline taps the first Toggle found on the top screen and settles, so
 * it needs the saved practice's screen on top.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.widget.Toggle
import kotlinx.serialization.json.boolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadSavedTest {
    private fun toggleOffline() {
        AppHarness.tap(PracticesFixture.find(AppHarness.top!!.view.root, Toggle::class.java)!!)
        AppHarness.settle()
    }

    /**
     * Available offline tells the stand-in, keeps the practice's sequence and downloads its video,
     * whose progress the app follows; switching it off tells the stand-in and drops both.
     */
    @Test
    fun aSavedPracticeIsDownloadedAndTheDownloadRemoved() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)

        toggleOffline()
        AppHarness.waitFor("the download") { PracticesFixture.downloads.requestCount == 1 }
        // Request values are compared as strings, so the flag is matched against "true".
        assertEquals("true", PracticesFixture.requests("setSavedPracticeOffline").single()["offline"])
        assertTrue(PracticesFixture.savedField(sequenceId, "savedForOffline").boolean)
        val sequence = SavedPractices.getStoredSequence(sequenceId)!!
        assertEquals(sequence.stitchedVideoUrl, PracticesFixture.download(sequenceId).uri.toString())
        // The sequence is kept and the video not yet received: a tenth of the way.
        assertEquals(0.1, SavedPractices.getProportionLoaded(sequenceId), 1e-9)

        toggleOffline()
        AppHarness.waitFor("the stand-in told") { PracticesFixture.requests("setSavedPracticeOffline").size == 2 }
        assertEquals("false", PracticesFixture.requests("setSavedPracticeOffline").last()["offline"])
        // The server-side flag is polled; the checks after it expect the DownloadManager job
        // removed, the stored sequence dropped and the kept practice's savedForOffline cleared.
        AppHarness.waitFor("the stand-in to forget the download") { !PracticesFixture.savedField(sequenceId, "savedForOffline").boolean }
        assertEquals(0, PracticesFixture.downloads.requestCount)
        assertNull(SavedPractices.getStoredSequence(sequenceId))
        assertFalse(SavedPractices.getPractice(sequenceId)!!.savedForOffline)
    }
}
