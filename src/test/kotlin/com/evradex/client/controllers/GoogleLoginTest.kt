package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J4: Google through its stand-in logs in the existing account with that e-mail and links Google. */
@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {
    @Test
    fun logInWithGoogle() {
        val email = "g.user@example.com"
        LoginTestSupport.createAccount(email, "a-password")
        System.setProperty("signin.account", email)
        LoginTestSupport.launchToLogin()
        tap(Strings.googleLogin())
        // Answers the activity that the button started; its request code must match this value.
        LoginTestSupport.returnFromSignIn(9001)
        LoginTestSupport.waitForStartScreen()

        assertEquals("token-for:$email", received("login").single()["googleIdToken"])
        assertNotNull(App.getCredential())
        assertEquals(email, MANIFEST.email)
        assertTrue(MANIFEST.googleLinked)
        // Linking Google keeps the account's existing password.
        assertTrue(MANIFEST.hasPassword)
    }
}
