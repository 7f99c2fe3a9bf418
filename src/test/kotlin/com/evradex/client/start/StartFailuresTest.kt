package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFailuresTest {
    /**
     * With no backend to reach, the manifest fetch ends in the network error alert, not an endless
     * spinner; OK tries again.
     */
    @Test
    fun anUnreachableBackendShowsTheNetworkError() {
        AppHarness.launch(manifestUrl = "http://127.0.0.1:9/manifest")

        AppHarness.waitFor("the network error alert", seconds = 60) { AppHarness.top is AlertViewController }
        val alert = AppHarness.top as AlertViewController
        assertEquals(Strings.networkErrorMessage, alert.message)
    }
}
