/*
 * Takes a user linked to both Facebook and Google but without a password through the menu's unlink
 * and password rows. The account is made by a direct signUp post, its credential saved and
 * MenuPage reloaded, and MANIFEST is polled until it shows that user. Unlinking Facebook with no
 * password leads to UpdatePasswordViewController, whose checks must refuse bad input before any
 * updatePassword request is sent. Once a password exists, Google needs only a confirmation, and
 * the final password is proven by a direct login.
 */
package com.evradex.client.menu

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport.fill
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
import com.evradex.client.singleton.App
import com.evradex.client.withArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuLinkedAccountsTest {
    /**
     * J56, J57, J58: a user who signed up with Facebook and Google sets a password before unlinking
     * Facebook (a too-short one and two that differ are refused), then unlinks Google after
     * confirming, then changes the password.
     */
    @Test
    fun unlinkFacebookAndGoogleAndChangePassword() {
        MenuTestSupport.launchToStart()
        val email = "linked.user@example.com"
        // Both provider tokens and no password, so the account starts with nothing but linked
        // logins.
        val cred = MenuTestSupport.post("signUp", "email" to email, "facebookToken" to "token-for:$email", "googleToken" to "token-for:$email").getString("cred")
        App.saveCredential(cred)
        MenuPage.reload()
        // The manifest arrives after the reload, so the test waits until its email matches.
        AppHarness.waitFor("the signed-in manifest") { MANIFEST.email == email }
        assertTrue(MANIFEST.facebookLinked && MANIFEST.googleLinked && !MANIFEST.hasPassword)

        tapRow(Strings.facebookLabel)
        waitForTop("the set-password screen") { it is UpdatePasswordViewController }
        val form = AppHarness.top as UpdatePasswordViewController
        // withArgs puts the provider's label into the message shown on the form.
        assertEquals(Strings.unlinkSetPasswordMessage().withArgs(Strings.facebookLabel), form.unlinkMessage)
        // fill sets the form's fields in order; three characters are refused as too short.
        fill("abc", "abc")
        form.onSubmitClicked()
        assertEquals(Strings.passwordTooShort(), alertMessage())
        answerAlert(Strings.ok)
        fill("secret-one", "secret-two")
        form.onSubmitClicked()
        assertEquals(Strings.passwordsDoNotMatch(), alertMessage())
        answerAlert(Strings.ok)
        // Neither refused attempt reached the server.
        assertTrue(received("updatePassword").isEmpty())
        fill("secret-one", "secret-one")
        form.onSubmitClicked()
        // One valid submit both sets the password and unlinks Facebook; the wait ends when the
        // manifest shows Facebook unlinked.
        AppHarness.waitFor("Facebook unlinked") { !MANIFEST.facebookLinked }
        assertEquals("secret-one", received("updatePassword").single()["password"])
        assertTrue(MANIFEST.hasPassword)
        assertTrue(MANIFEST.googleLinked)

        waitForTop("the start screen") { it is StartViewController }
        tapRow(Strings.googleLabel)
        // With a password now set, the Google row asks only for a confirmation instead of opening
        // the form.
        assertEquals(Strings.unlinkConfirmMessage().withArgs(Strings.googleLabel), alertMessage())
        answerAlert(Strings.confirm())
        AppHarness.waitFor("Google unlinked") { !MANIFEST.googleLinked }
        // Exactly one unlinkGoogle request is sent.
        assertEquals(1, received("unlinkGoogle").size)

        tapRow(Strings.passwordLabel)
        waitForTop("the password screen") { it is UpdatePasswordViewController }
        fill("secret-three", "secret-three")
        (AppHarness.top as UpdatePasswordViewController).onSubmitClicked()
        waitForTop("the start screen again") { it is StartViewController }
        // last() is needed because the earlier updatePassword request is still recorded.
        assertEquals("secret-three", received("updatePassword").last()["password"])
        // A SUCCESS login with the new password proves the server stored it.
        assertEquals("SUCCESS", MenuTestSupport.post("login", "email" to email, "password" to "secret-three").getString("type"))
    }
}
