/*
 * Checks that, with skipping allowed, back on the login screen continues as a guest: the start
 * screen shows, no credential is stored and no login is sent.
 */
package com.evradex.client.controllers

import com.evradex.AppHarness
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.singleton.App
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J6: where the manifest allows it, back skips login and the guest is not asked again. */
@RunWith(RobolectricTestRunner::class)
class SkipLoginTest {
    @Test
    fun backContinuesAsGuest() {
        LoginTestSupport.launchToLogin(allowSkip = true)
        AppHarness.activity.onBackPressed()
        LoginTestSupport.waitForStartScreen()
        // Waits long enough for a second login prompt to have shown if one came.
        AppHarness.settle(1500)

        assertTrue(AppHarness.activity.getViewControllers().none { it is LoginViewController })
        assertNull(App.getCredential())
        assertTrue(received("login").isEmpty())
    }
}
