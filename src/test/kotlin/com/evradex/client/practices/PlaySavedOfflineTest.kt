/*
 * Turns on offline use for a saved practice, lets PracticesFixture complete the download, and taps
 * Start. It checks that the video landed under filesDir/stitched, that the player got the right
 * sequence, that the practice request count stays at one, and that no loading screen was pushed
 * while the saved practice's screen stays under the player.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.widget.Toggle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaySavedOfflineTest {
    /**
     * Once a saved practice is downloaded, Start plays it from the saved file and stored sequence,
     * without asking the stand-in again.
     */
    @Test
    fun aDownloadedPracticePlaysFromTheSavedFile() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)
        AppHarness.tap(PracticesFixture.find(AppHarness.top!!.view.root, Toggle::class.java)!!)
        AppHarness.waitFor("the download") { PracticesFixture.downloads.requestCount == 1 }
        // Here finishDownload gets no stream of its own, and the practice must come out ready for
        // offline use.
        PracticesFixture.finishDownload(sequenceId)
        assertTrue(SavedPractices.isReadyForOffline(sequenceId))
        assertTrue(File(AppHarness.activity.filesDir, "stitched").list()!!.isNotEmpty())

        tap(AppHarness.top!!.view.root, "Start")
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }
        assertEquals(sequenceId, (AppHarness.top as PlaybackViewController).sequence.sequenceId)
        // The one practice request is the one made when offline use was turned on; Start adds
        // none.
        assertEquals(1, PracticesFixture.requests("practice").size)
        assertTrue(AppHarness.activity.getViewControllers().none { it is LoadingViewController })
        assertTrue(AppHarness.activity.getViewControllers().any { it is SavedPracticeViewController })
    }
}
