package com.evradex.client.controllers

import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginTestSupport.tap
import com.evradex.client.controllers.LoginTestSupport.type
import com.evradex.stubs.server.outbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5: a malformed address is refused; a valid one gets a new password that the next login takes. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    @Test
    fun resetForgottenPassword() {
        val email = "bo@example.com"
        // The account exists before launch, so the reset is for a known user.
        LoginTestSupport.createAccount(email, "old-password")
        LoginTestSupport.launchToLogin()
        tap(Strings.emailLogin())

        type(Strings.emailHint(), "bo@example")
        tap(Strings.forgotPassword())
        assertEquals(Strings.forgotPasswordInvalidEmailMessage(), alertMessage())
        answerAlert(Strings.ok)
        // Nothing reached the server for the refused address.
        assertTrue(received("forgotPassword").isEmpty())

        type(Strings.emailHint(), email)
        tap(Strings.forgotPassword())
        assertEquals("We've emailed a new password to $email.", alertMessage())
        answerAlert(Strings.ok)
        // The outbox holds one recipient and body pair; the new password is taken as the body's
        // last space-separated word.
        val newPassword = AppHarness.server.outbox.single().second.substringAfterLast(' ')

        type(Strings.passwordHint(), newPassword)
        tap(Strings.submit())
        LoginTestSupport.waitForStartScreen()
        // The login must carry exactly the password taken from the e-mail.
        assertEquals(newPassword, received("login").single()["password"])
    }
}
