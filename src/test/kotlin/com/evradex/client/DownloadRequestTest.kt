/*
 * Checks two small client pieces on the Robolectric host: how a DownloadRequest reports a download
 * it has cancelled, and how the Color wrapper packs a fractional alpha into an ARGB integer.
 */
package com.evradex.client

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.evradex.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadRequestTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aRemovedDownloadReadsAsEmptyAndUnsuccessful() {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id that the host's DownloadManager returns is what the request tracks; the file is
        // only where it would be written.
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/video.mp4")))
        val request = DownloadRequest(manager, id, File(context.filesDir, "video.mp4"), null)

        // After cancel, the request must report failure and zero expected and received bytes
        // instead of throwing.
        request.cancel()

        assertFalse(request.isDownloadSuccessful())
        assertEquals(0, request.getBytesExpected())
        assertEquals(0, request.getBytesReceived())
    }

    @Test
    fun colourAlphaIsScaledToAByte() {
        // An alpha of 0.5 must pack as 128 in the top byte, with the red, green and blue bytes
        // kept as given.
        assertEquals(android.graphics.Color.argb(128, 10, 20, 30), Color(10, 20, 30, 0.5).value)
    }
}
