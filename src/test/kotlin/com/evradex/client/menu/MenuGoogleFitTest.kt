/*
 * Checks the menu's Google Fit row end to end. A signed-in account name is set as a system
 * property before launch. The row's permission request is then answered through the activity
 * shadow, and a short practice played through PlaybackFixture must then show up as a yoga session
 * in SessionsClient. The result must be delivered and settled before the row's absence and the
 * session are checked.
 */
package com.evradex.client.menu

import android.app.Activity
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.currentClockTime
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.playback.PlaybackFixture
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Trackers
import com.evradex.seconds
import com.google.android.gms.fitness.FitnessActivities
import com.google.android.gms.fitness.SessionsClient
import org.junit.Assert.assertEquals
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
     * the host's permission screen answers, the row is gone, and a finished practice is recorded
     * in Google Fit with its start, end and activity.
     */
    @Test
    fun googleFitRowAsksForPermissionsThenRecordsAPractice() {
        System.setProperty("signin.account", "fit.user@example.com")
        MenuTestSupport.launchToStart()
        assertTrue(Strings.googleFitLabel in menuTexts())
        assertFalse(Trackers.hasGoogleFitPermissions)

        tapRow(Strings.googleFitLabel)
        // The row starts an activity for result; returning RESULT_OK on that same intent plays the
        // permission screen agreeing.
        val asked = shadowOf(AppHarness.activity).nextStartedActivityForResult
        shadowOf(AppHarness.activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        // Settling lets the app's result callback run before the permission flag is read.
        AppHarness.settle()

        assertTrue(Trackers.hasGoogleFitPermissions)
        assertFalse(Strings.googleFitLabel in menuTexts())

        // Taken before the practice starts, so the session's start must fall between this and the
        // current time.
        val before = currentClockTime().toMillis()
        App.startNewPractice()
        val player = PlaybackFixture.awaitPlayer()
        PlaybackFixture.playFor(5.seconds)
        PlaybackFixture.exit(player)

        AppHarness.waitFor("the practice in Google Fit") { SessionsClient.sessionsOf("fit.user@example.com").isNotEmpty() }
        val session = SessionsClient.sessionsOf("fit.user@example.com").single()
        assertEquals(FitnessActivities.YOGA, session.activity)
        assertTrue(session.startMillis in before..currentClockTime().toMillis())
        // Five seconds were played, so the session must span at least 5000 ms; the message shows
        // the actual span on failure.
        assertTrue("played ${session.endMillis - session.startMillis} ms", session.endMillis - session.startMillis >= 5000)
    }
}
