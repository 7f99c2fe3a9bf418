package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.newpractice.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaySavedTest {
    /**
     * Start on a saved practice that is not downloaded loads it from the stand-in, with its visual
     * type and the default music, on the loading screen, which hands it to the player.
     */
    @Test
    fun aSavedPracticePlaysOnline() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)

        tap(AppHarness.top!!.view.root, "Start")
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }
        assertEquals(sequenceId, (AppHarness.top as PlaybackViewController).sequence.sequenceId)
        assertEquals(mapOf("sequenceId" to sequenceId, "visualType" to "1", "playlistType" to "1"),
            PracticesFixture.requests("practice").single().filterKeys { it in setOf("sequenceId", "visualType", "playlistType") })
        assertTrue(AppHarness.activity.getViewControllers().any { it is LoadingViewController })
    }
}
