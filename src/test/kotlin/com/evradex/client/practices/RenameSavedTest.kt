/*
 * Checks renaming a saved practice from its screen. The name input is first opened and dismissed,
 * and then the rename helper submits an empty name and a real one. Each result is read back from
 * the server's requests and stored record, the controller's practice and two view trees. The
 * practice is saved on the server before launch and opened through the Saved tab.
 */
package com.evradex.client.practices

import android.widget.EditText
import com.evradex.AppHarness
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenameSavedTest {
    /**
     * Opens the name input, replaces its text, taps Save and waits until the saved practice screen
     * is on top again; the settle afterwards lets the rename request and view updates run before
     * callers assert.
     */
    private fun rename(to: String) {
        tap(AppHarness.top!!.view.root, "Edit name")
        AppHarness.waitFor("the name input") { AppHarness.top is TextInputViewController }
        PracticesFixture.find(AppHarness.top!!.view.root, EditText::class.java)!!.setText(to)
        tap(AppHarness.top!!.view.root, "Save")
        AppHarness.waitFor("the practice screen") { AppHarness.top is SavedPracticeViewController }
        AppHarness.settle()
    }

    /**
     * Edit name offers the current name; an empty name changes nothing, and a new one is sent to
     * the stand-in and shown on the practice's screen and the Saved tab.
     */
    @Test
    fun renamingASavedPracticeIgnoresAnEmptyName() {
        val sequenceId = PracticesFixture.practiceSaved()
        val oldName = PracticesFixture.savedField(sequenceId, "name").content
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)

        tap(AppHarness.top!!.view.root, "Edit name")
        AppHarness.waitFor("the name input") { AppHarness.top is TextInputViewController }
        assertEquals(oldName, PracticesFixture.find(AppHarness.top!!.view.root, EditText::class.java)!!.text.toString())
        // Backing out before any edit must send nothing, and the empty rename below relies on that
        // when it expects no requests at all.
        AppHarness.top!!.onBackClicked()
        AppHarness.waitFor("the practice screen") { AppHarness.top is SavedPracticeViewController }

        rename("")
        assertTrue(PracticesFixture.requests("renameSavedPractice").isEmpty())
        assertEquals(oldName, (AppHarness.top as SavedPracticeViewController).practice.name)

        rename("Morning flow")
        AppHarness.waitFor("the rename request") { PracticesFixture.requests("renameSavedPractice").isNotEmpty() }
        // Only sequenceId and name are compared, so any other fields the request carries do not
        // affect this check.
        assertEquals(mapOf("sequenceId" to sequenceId, "name" to "Morning flow"),
            PracticesFixture.requests("renameSavedPractice").single().filterKeys { it == "sequenceId" || it == "name" })
        assertEquals("Morning flow", PracticesFixture.savedField(sequenceId, "name").content)
        assertTrue("Morning flow" in texts(AppHarness.top!!.view.root))
        assertTrue("Morning flow" in texts(SavedPracticesPage.view.root))
    }
}
