package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J3: Facebook through its stand-in; a new e-mail signs up with the Facebook token. */
@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {
    @Test
    fun logInWithFacebook() {
        val email = "fb.user@example.com"
        // Set before launch, so that the sign-in step reports this address.
        System.setProperty("signin.account", email)
        LoginTestSupport.launchToLogin()
        tap(Strings.facebookLogin())
        // Delivers the result of the activity that the tap started; it fails unless that activity
        // was started with this request code.
        LoginTestSupport.returnFromSignIn(64206)

        assertTrue(alertMessage().contains("no account for $email"))
        // The token is built from the address, so this shows which account the sign-in returned.
        assertEquals("token-for:$email", received("login").single()["facebookIdToken"])
        answerAlert(Strings.signUpButton())
        LoginTestSupport.waitForStartScreen()

        assertEquals("token-for:$email", received("signUp").single()["facebookToken"])
        assertNotNull(App.getCredential())
        assertEquals(email, MANIFEST.email)
        assertTrue(MANIFEST.facebookLinked)
    }
}
