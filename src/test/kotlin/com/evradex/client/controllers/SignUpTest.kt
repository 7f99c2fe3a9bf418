/*
 * Walks the sign-up path from the e-mail login form. A too-short password is refused before
 * anything is sent. An unknown address is offered sign-up; if the account is made elsewhere before
 * the user accepts, the server's refusal is shown and no one is logged in. A second unknown
 * address then signs up and reaches the start screen.
 */
package com.evradex.client.controllers

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.controllers.LoginTestSupport.type
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J2: an unknown e-mail offers sign-up; signing up logs the new user in. A sign-up that the server
 * refuses shows its message and logs no one in.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    @Test
    fun unknownEmailSignsUp() {
        val email = "new.user@example.com"
        LoginTestSupport.launchToLogin()
        tap(Strings.emailLogin())
        type(Strings.emailHint(), email)
        // A two-character password, which the app refuses as too short with its own message.
        type(Strings.passwordHint(), "12")
        tap(Strings.submit())
        assertEquals(Strings.passwordTooShortMessage(), alertMessage())
        answerAlert(Strings.ok)

        val taken = "taken.meanwhile@example.com"
        type(Strings.emailHint(), taken)
        type(Strings.passwordHint(), "my-password")
        tap(Strings.submit())
        assertTrue(alertMessage().contains("no account for $taken"))
        // Someone makes the account with another password before this user accepts.
        LoginTestSupport.createAccount(taken, "their-password")
        answerAlert(Strings.signUpButton())
        assertEquals("An account for $taken already exists.", alertMessage())
        answerAlert(Strings.ok)
        // After the refusal, login is back on top and no credential is stored.
        assertTrue(AppHarness.top is LoginViewController)
        assertNull(App.getCredential())

        type(Strings.emailHint(), email)
        type(Strings.passwordHint(), "my-password")
        tap(Strings.submit())
        assertTrue(alertMessage().contains("no account for $email"))
        answerAlert(Strings.signUpButton())
        LoginTestSupport.waitForStartScreen()

        // Uses last(), because the refused sign-up for the other address is among the received
        // requests too.
        val signUp = received("signUp").last()
        assertEquals(email, signUp["email"])
        assertEquals("my-password", signUp["password"])
        assertNotNull(App.getCredential())
        assertEquals(email, MANIFEST.email)
        // The account was made with a password, so the manifest reports one.
        assertTrue(MANIFEST.hasPassword)
    }
}
