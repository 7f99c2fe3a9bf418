/*
 * Changes a saved practice's visual type through the selector. It checks the request sent, the
 * server's stored record, the controller's practice and the shown text. A newly saved practice
 * starts on Video, as the first assertion requires.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import kotlinx.serialization.json.int
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VisualTypeSavedTest {
    /**
     * Visual type opens the selector at the practice's type; choosing another sends it to the
     * stand-in, and the practice's screen shows the new type.
     */
    @Test
    fun theVisualTypeOfASavedPracticeChanges() {
        val sequenceId = PracticesFixture.practiceSaved()
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)
        assertTrue("Video" in texts(AppHarness.top!!.view.root))

        tap(AppHarness.top!!.view.root, "Visual type")
        AppHarness.waitFor("the selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Photos")
        // Tapping Photos only picks it in the selector; Done closes the selector, and the request
        // follows.
        tap(AppHarness.top!!.view.root, "Done")
        AppHarness.waitFor("the visual type request") { PracticesFixture.requests("setSavedPracticeVisualType").isNotEmpty() }
        // Photos goes out as visualTypeId "2", which matches the integer 2 checked later on the
        // server record and in the controller.
        assertEquals(mapOf("sequenceId" to sequenceId, "visualTypeId" to "2"),
            PracticesFixture.requests("setSavedPracticeVisualType").single().filterKeys { it == "sequenceId" || it == "visualTypeId" })
        // The screen can redraw after the request, so the wait needs both the controller back on
        // top and the new label in its views.
        AppHarness.waitFor("the new type shown") {
            AppHarness.top is SavedPracticeViewController && "Photos" in texts(AppHarness.top!!.view.root)
        }
        assertEquals(2, PracticesFixture.savedField(sequenceId, "visualTypeId").int)
        assertEquals(2, (AppHarness.top as SavedPracticeViewController).practice.visualTypeId)
    }
}
