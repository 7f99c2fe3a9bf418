/*
 * Turns on offline use for a saved practice, then feeds the pending download a stream that gives
 * three bytes and then throws IOException, and checks the saved-practice state after that failure.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.widget.Toggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class BrokenDownloadTest {
    /** A video whose copy breaks off partway leaves the practice not ready offline. */
    @Test
    fun aVideoCutOffPartwayIsNotReadyOffline() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)
        AppHarness.tap(PracticesFixture.find(AppHarness.top!!.view.root, Toggle::class.java)!!)
        AppHarness.waitFor("the download") { PracticesFixture.downloads.requestCount == 1 }

        PracticesFixture.finishDownload(sequenceId, object : InputStream() {
            private var sent = 0
            // sent is compared before it is incremented, so reads with sent at 0, 1 and 2 return a
            // byte and the fourth read throws.
            override fun read() = if (sent++ < 3) 'v'.code else throw IOException("connection lost")
        })
        assertFalse(SavedPractices.isReadyForOffline(sequenceId))
        // 0.1 is the proportion DownloadSavedTest sees before any video is received, so the three
        // bytes read count for nothing.
        assertEquals(0.1, SavedPractices.getProportionLoaded(sequenceId), 1e-9)
    }
}
