/*
 * Exercises two rules of SelectorViewController. Tapping an option plays its sample, and tapping
 * it again pauses it. An option that needs a membership sends a user without one to
 * PurchaseViewController and is not stored. Voice is reached through the more-options screen and
 * Type straight from the New practice page, so each part waits for its own screen before tapping.
 */
package com.evradex.client.newpractice

import com.evradex.AppHarness
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.AdvancedOptionsViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectorRulesTest {
    /**
     * The selector plays the chosen option's sample and a second tap pauses it; an option that
     * needs a membership sends a user without one to purchase and is not stored.
     */
    @Test
    fun samplesPlayAndMembershipOptionsLeadToPurchase() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }

        tap(NewPracticePage.view.root, "More options")
        AppHarness.waitFor("the more-options screen") { AppHarness.top is AdvancedOptionsViewController }
        tap(AppHarness.top!!.view.root, "Voice")
        AppHarness.waitFor("the voice selector") { AppHarness.top is SelectorViewController }
        val voices = AppHarness.top as SelectorViewController
        // The first tap selects the option and plays its sample; a second tap on the same option
        // pauses it.
        tap(voices.view.root, "Voice two")
        assertTrue(voices.isPlaying())
        tap(voices.view.root, "Voice two")
        assertFalse(voices.isPlaying())
        tap(voices.view.root, "Done")
        // Back once the screen shows again, as a user sees it.
        AppHarness.waitFor("the more-options screen again") { AppHarness.top is AdvancedOptionsViewController && AppHarness.touchable }
        // Voice two is stored as 2 under the voice key.
        assertEquals(2, UserPrefs.getInt(Key.SequenceSetting(SequenceSettingType.VOICE_ACTOR)))
        // Going back returns to the start screen before the Type part begins.
        AppHarness.top!!.onBackClicked()
        AppHarness.waitFor("the start screen again") { AppHarness.top is StartViewController }

        tap(NewPracticePage.view.root, "Type")
        AppHarness.waitFor("the type selector") { AppHarness.top is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Core strength")
        tap(AppHarness.top!!.view.root, "Done")
        // Done on a membership option opens the purchase screen instead of returning to the start
        // screen.
        AppHarness.waitFor("the purchase screen") { AppHarness.top is PurchaseViewController }
        // Nothing is stored for the category, so getInt answers null.
        assertNull(UserPrefs.getInt(Key.SequenceSetting(SequenceSettingType.CATEGORY)))
        // The page keeps showing the default type.
        assertTrue(showsSetting(NewPracticePage.view.root, "Type", "Full practice"))
    }
}
