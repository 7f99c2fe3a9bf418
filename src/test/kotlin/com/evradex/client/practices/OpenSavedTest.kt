/*
 * Records a saved practice of length 45, opens it through PracticesFixture.openSaved, and checks
 * the SavedPracticeViewController's practice id and the texts it draws.
 */
package com.evradex.client.practices

import com.evradex.AppHarness
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.newpractice.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenSavedTest {
    /**
     * Tapping a saved practice opens its screen: its name, its settings and what can be done
     * with it.
     */
    @Test
    fun aSavedRowOpensThePractice() {
        val sequenceId = PracticesFixture.practiceSaved(length = 45)
        PracticesFixture.launchToPractices()
        PracticesFixture.openSaved(sequenceId)

        val screen = AppHarness.top as SavedPracticeViewController
        assertEquals(sequenceId, screen.practice.sequenceId)
        val shown = texts(screen.view.root)
        // The expected name is the one the test server holds for this practice, read through
        // savedField.
        assertTrue(PracticesFixture.savedField(sequenceId, "name").content in shown)
        assertTrue("45 minutes" in shown)
        assertTrue(listOf("Available offline", "Edit name", "Visual type", "Video", "Share", "Delete", "Start").all { it in shown })
    }
}
