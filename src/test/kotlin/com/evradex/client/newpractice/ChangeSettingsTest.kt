/*
 * Checks the New practice page's setting rows and what choosing an option does. Each row is read
 * as a name-then-value pair through showsSetting. Picking an option in SelectorViewController must
 * store its number in UserPrefs and update both the page and the more-options screen. The page's
 * root view is captured once and read again after returning, so the same views must be updated in
 * place. Each tap waits for the expected top controller first, because screens change
 * asynchronously.
 */
package com.evradex.client.newpractice

import com.evradex.AppHarness
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.AdvancedOptionsViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangeSettingsTest {
    /**
     * The page shows the main settings with their values and a more-options row; a setting changed
     * in the selector is stored and shown, on the page and on the more-options screen.
     */
    @Test
    fun settingsChosenInTheSelectorAreStoredAndShown() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        val page = NewPracticePage.view.root
        // showsSetting holds only when the value's text comes directly after the name in layout
        // order.
        assertTrue(showsSetting(page, "Type", "Full practice"))
        assertTrue(showsSetting(page, "Level", "Beginner"))
        assertTrue(showsSetting(page, "Length", "20 minutes"))
        assertTrue(showsSetting(page, "Pace", "Slow"))
        assertTrue("More options" in texts(page))

        // Tapping the name walks up to the row's click listener, which opens the selector.
        tap(page, "Level")
        AppHarness.waitFor("the level selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Intermediate")
        tap(AppHarness.top!!.view.root, "Done")
        AppHarness.waitFor("the start screen again") { AppHarness.top is StartViewController }
        // The stored value is the option's number, not its label: Intermediate is 2 under the
        // level key.
        assertEquals(2, UserPrefs.getInt(Key.SequenceSetting(SequenceSettingType.LEVEL)))
        assertTrue(showsSetting(page, "Level", "Intermediate"))

        tap(page, "More options")
        AppHarness.waitFor("the more-options screen") { AppHarness.top is AdvancedOptionsViewController }
        val options = AppHarness.top!!.view.root
        assertTrue(showsSetting(options, "Music", "Calm"))
        tap(options, "Music")
        AppHarness.waitFor("the music selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Upbeat")
        tap(AppHarness.top!!.view.root, "Done")
        AppHarness.waitFor("the more-options screen again") { AppHarness.top is AdvancedOptionsViewController }
        // Upbeat is stored as 2 under the playlist-type key.
        assertEquals(2, UserPrefs.getInt(Key.SequenceSetting(SequenceSettingType.PLAYLIST_TYPE)))
        assertTrue(showsSetting(options, "Music", "Upbeat"))
        // The level chosen on the page is also shown on the more-options screen.
        assertTrue(showsSetting(options, "Level", "Intermediate"))
    }
}
