package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFailuresTest {
    /**
     * With no backend to reach, the manifest fetch ends in the network error alert, not an endless
     * spinner; OK tries again, and once the backend answers, the start screen replaces the alert,
     * so that later alerts show.
     */
    @Test
    fun anUnreachableBackendShowsTheNetworkError() {
        AppHarness.launch(manifestUrl = "http://127.0.0.1:9/manifest")

        AppHarness.waitFor("the network error alert", seconds = 60) { AppHarness.top is AlertViewController }
        val alert = AppHarness.top as AlertViewController
        assertEquals(Strings.networkErrorMessage, alert.message)

        tap(Strings.ok)
        AppHarness.settle(2000)
        assertEquals(Strings.networkErrorMessage, (AppHarness.top as AlertViewController).message)

        System.setProperty("manifestUrl", "${AppHarness.server.baseUrl}/manifest")
        tap(Strings.ok)
        AppHarness.waitFor("the start screen alone") { AppHarness.activity.getViewControllers().singleOrNull() is StartViewController }
        App.showMessage("Later news")
        AppHarness.waitFor("a later alert") { (AppHarness.top as? AlertViewController)?.message == "Later news" }
    }
}
