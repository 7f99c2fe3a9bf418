package com.evradex.client.menu

import android.app.Activity
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.singleton.Trackers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuGoogleFitTest {
    /**
     * The Google Fit row asks for Google Fit's permissions for the signed-in Google account; once
     * the host's permission screen answers, the row is gone.
     */
    @Test
    fun googleFitRowAsksForPermissionsThenGoes() {
        System.setProperty("signin.account", "fit.user@example.com")
        MenuTestSupport.launchToStart()
        assertTrue(Strings.googleFitLabel in menuTexts())
        assertFalse(Trackers.hasGoogleFitPermissions)

        tapRow(Strings.googleFitLabel)
        val asked = shadowOf(AppHarness.activity).nextStartedActivityForResult
        shadowOf(AppHarness.activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        AppHarness.settle()

        assertTrue(Trackers.hasGoogleFitPermissions)
        assertFalse(Strings.googleFitLabel in menuTexts())
    }
}
