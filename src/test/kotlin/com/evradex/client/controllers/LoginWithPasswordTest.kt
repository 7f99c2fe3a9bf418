package com.evradex.client.controllers

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.controllers.LoginTestSupport.type
import com.evradex.client.singleton.App
import com.evradex.client.withArgs
import com.evradex.stubs.server.outbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1 from the start screen: empty fields, a wrong password with its reset offer, then logged in. */
@RunWith(RobolectricTestRunner::class)
class LoginWithPasswordTest {
    @Test
    fun logInWithEmailAndPassword() {
        val email = "ana@example.com"
        LoginTestSupport.createAccount(email, "first-pass")
        LoginTestSupport.launchToLogin()
        tap(Strings.emailLogin())
        // The keyboard is told to take text, an e-mail address.
        val keyboard = EditorInfo().also { LoginTestSupport.field(Strings.emailHint()).onCreateInputConnection(it) }
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard.inputType)

        // Empty fields are refused before anything is sent.
        tap(Strings.submit())
        assertEquals(Strings.invalidEmailMessage(), alertMessage())
        answerAlert(Strings.ok)
        assertTrue(received("login").isEmpty())

        // A wrong password offers a reset, which e-mails a new password.
        type(Strings.emailHint(), " $email ")
        type(Strings.passwordHint(), "wrong-pass")
        tap(Strings.submit())
        assertTrue(alertMessage().contains("doesn't match"))
        assertEquals(email, received("login").last()["email"])
        answerAlert(Strings.forgotPasswordButton())
        assertEquals(Strings.passwordResetSentMessage().withArgs(email), alertMessage())
        assertEquals(email, received("forgotPassword").last()["email"])
        answerAlert(Strings.ok)
        val newPassword = AppHarness.server.outbox.last { it.first == email }.second.substringAfterLast(' ')

        type(Strings.passwordHint(), newPassword)
        tap(Strings.submit())
        LoginTestSupport.waitForStartScreen()
        val cred = App.getCredential()!!
        assertEquals(email, MANIFEST.email)
        AppHarness.settle()
        // The manifest and start-screen requests made after login carry the credential.
        val afterLogin = received("login", "manifest", "message").dropWhile { it["password"] != newPassword }.drop(1)
        assertTrue(afterLogin.isNotEmpty())
        assertTrue(afterLogin.all { it["cred"] == cred })
    }
}
