/*
 * Runs one launch through a push token, a push message, back, pause and resume, and counts the
 * manifest requests the harness server received to tell when each refetch happened. Robolectric
 * builds the push service in the same process, so its token and message calls act on the running
 * app. The manifest override gives the address that the notification opens as an activity intent.
 * Back from the practices page leads to page index 0, and a pause while a new practice is loading
 * returns to the start screen.
 */
package com.evradex.entry

import com.evradex.AppActivity
import com.evradex.AppHarness
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.controllers.LoadingViewController
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * Copies, under the server's lock, the parameters of each manifest request in the order
     * received.
     */
    private fun manifestRequests() = synchronized(AppHarness.server) { AppHarness.server.received.filter { it.first == "manifest" }.map { it.second } }

    /**
     * A new push token goes with later requests, and a push message refetches the manifest and
     * opens its page for notifications. Back reaches the top screen; pausing reaches the screens
     * (loading gives up), and resuming refetches the manifest.
     */
    @Test
    fun notificationsBackPauseAndResume() {
        AppHarness.server.manifestOverrides["pushNotificationOpenUrl"] = JsonPrimitive("https://www.vendor.example/news")
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        AppHarness.settle()

        val service = Robolectric.buildService(AppActivity.PushNotificationService::class.java).create().get()
        service.onNewToken("token-1")
        service.onMessageReceived(RemoteMessage())
        // Two requests mean the one at launch plus the refetch that the push message caused; the
        // token is read from the latest of them.
        AppHarness.waitFor("the manifest for the notification") { manifestRequests().size == 2 }
        assertEquals("token-1", manifestRequests().last()["fcmToken"])
        AppHarness.waitFor("the notification's page") { shadowOf(AppHarness.activity).peekNextStartedActivity() != null }
        assertEquals("https://www.vendor.example/news", shadowOf(AppHarness.activity).nextStartedActivity.dataString)

        StartViewController.goToPage(PracticesPage)
        AppHarness.settle()
        AppHarness.activity.onBackPressed()
        AppHarness.settle()
        assertEquals(0, StartViewController.currentPageIndex)

        App.startNewPractice()
        assertTrue(AppHarness.top is LoadingViewController)
        AppHarness.launched.pause()
        AppHarness.waitFor("the start screen after pausing") { AppHarness.top is StartViewController }
        AppHarness.launched.resume()
        AppHarness.waitFor("the manifest on resume") { manifestRequests().size == 3 }
    }
}
