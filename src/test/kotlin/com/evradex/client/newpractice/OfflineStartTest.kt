/*
 * Removes the active network through the ConnectivityManager shadow after launch. Tapping Start
 * practice must then end in the no-connection alert, and no generate request may reach the
 * harness's server.
 */
package com.evradex.client.newpractice

import android.content.Context
import android.net.ConnectivityManager
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineStartTest {
    /**
     * Offline, Start shows the page's no-connection alert and sends no generate request.
     */
    @Test
    fun startWhileOfflineShowsTheAlertAndSendsNothing() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        val connectivity = AppHarness.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline; it is set after launch, so startup
        // ran with a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the alert") { AppHarness.top is AlertViewController }
        assertEquals(Strings.noConnection, (AppHarness.top as AlertViewController).message)
        // Settling first means any late request would already be recorded.
        AppHarness.settle()
        // Each received entry pairs the endpoint name with its parameters.
        assertFalse(AppHarness.server.received.any { it.first == "generate" })
    }
}
