/*
 * Starts on the Saved tab, taps New practice and confirms with Download, then waits for one entry
 * in SavedPractices and the return to the start screen. The generate request, the test server's
 * saved list, the savePractice request and the server's sequences are tied together through one
 * sequence id, and the name is checked on the Saved page.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.SavedPractices
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewPracticeToSavedTest {
    /**
     * New practice on the Saved tab asks first, then has the stand-in make a practice from the
     * chosen settings and saves it straight away.
     */
    @Test
    fun aNewPracticeIsMadeStraightIntoSaved() {
        PracticesFixture.launchToPractices()
        PracticesPage.onSavedTabClicked()
        AppHarness.settle()

        tap(SavedPracticesPage.view.root, "New practice")
        AppHarness.waitFor("the confirm alert") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Download")
        AppHarness.waitFor("the saved practice") { SavedPractices.practices.size == 1 }
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        AppHarness.settle()

        val generated = PracticesFixture.requests("generate").single()
        // No setting is changed before Download, so "20" is the length sent when none is chosen.
        assertEquals("20", generated["length"])
        // The id is read from the server's saved entry, a JSON object, hence
        // jsonPrimitive.content.
        val sequenceId = PracticesFixture.saved().single()["sequenceId"]!!.jsonPrimitive.content
        assertEquals(sequenceId, PracticesFixture.requests("savePractice").single()["sequenceId"])
        assertTrue(sequenceId in AppHarness.server.sequences)
        assertTrue(SavedPractices.practices.single().name in texts(SavedPracticesPage.view.root))
    }
}
