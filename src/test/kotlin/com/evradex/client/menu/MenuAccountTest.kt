package com.evradex.client.menu

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.Language
import com.evradex.client.controllers.LoginTestSupport
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuAccountTest {
    /**
     * J55, J65, J59, J66: a new e-mail, promotional e-mails on and off, a new language and a code
     * each reach the backend, and the menu shows what it answers; a signed-in user's new e-mail
     * is then their account's login.
     */
    @Test
    fun emailPromotionalEmailsLanguageAndCode() {
        MenuTestSupport.launchToStart()

        // Opens the e-mail form through MenuPage's handler, not by tapping the row.
        MenuPage.emailClicked()
        waitForTop("the e-mail form") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("new.address@example.com")
        assertEquals("Your email is now new.address@example.com.", alertMessage())
        answerAlert(Strings.ok)
        assertEquals("new.address@example.com", MANIFEST.email)
        // The menu's texts show the new address once the manifest holds it.
        assertTrue("new.address@example.com" in menuTexts())

        MenuPage.promoEmailsToggled()
        assertEquals("You'll get our promotional emails.", alertMessage())
        answerAlert(Strings.ok)
        assertTrue(MANIFEST.receivingPromotionalEmails)
        MenuPage.promoEmailsToggled()
        assertEquals("You won't get promotional emails any more.", alertMessage())
        answerAlert(Strings.ok)
        // Two toggles send true and then false, in that order, as strings.
        assertEquals(listOf("true", "false"), received("changePromotionalEmailStatus").map { it["receivingPromotionalEmails"] })
        assertFalse(MANIFEST.receivingPromotionalEmails)

        tapRow(Strings.languageLabel)
        waitForTop("the language screen") { it is LanguageViewController }
        val languages = AppHarness.top as LanguageViewController
        // Picks Spanish by where it lies in the screen's options, so the test does not depend on
        // their order.
        languages.onItemClicked(languages.options.indexOfFirst { it.language == Language.SPANISH })
        languages.onSubmitClicked()
        waitForTop("the start screen again") { it is StartViewController }
        // The choice is stored in preferences and sent as languageOption on the next manifest
        // request, whose answer sets the default language.
        assertEquals("SPANISH", UserPrefs.getString(Key.Language))
        assertEquals("SPANISH", received("manifest").last()["languageOption"])
        assertEquals(Language.SPANISH, MANIFEST.defaultLanguage)
        // The menu's row and the reopened screen show the language in use.
        assertTrue((Strings.languageLabel to "Español") in menuTexts().zipWithNext())
        tapRow(Strings.languageLabel)
        waitForTop("the language screen again") { it is LanguageViewController }
        (AppHarness.top as LanguageViewController).let { assertEquals(Language.SPANISH, it.options[it.selectedIndex].language) }
        AppHarness.top!!.onBackClicked()
        waitForTop("the start screen once more") { it is StartViewController }

        tapRow(Strings.enterCodeLabel)
        waitForTop("the code form") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("welcome-mat")
        // The first use of the code is accepted.
        assertTrue(alertMessage().startsWith("Code accepted"))
        answerAlert(Strings.ok)
        // Reopened through MenuPage rather than the row; it reaches the same form.
        MenuPage.enterCodeClicked()
        waitForTop("the code form again") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("WELCOME-MAT")
        assertEquals("That code isn't valid, or it has been used already.", alertMessage())
        answerAlert(Strings.ok)

        // A signed-in user's new e-mail is their account's: after logging out, it logs in to the
        // same account, and the old one is offered a new account instead.
        LoginTestSupport.createAccount("first.address@example.com", "a-password")
        logIn("first.address@example.com", "a-password")
        LoginTestSupport.waitForStartScreen()
        // Kept so that it can be compared with the credential after logging in under the new
        // address.
        val cred = App.getCredential()!!
        MenuPage.emailClicked()
        waitForTop("the e-mail form once more") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("second.address@example.com")
        assertEquals("Your email is now second.address@example.com.", alertMessage())
        answerAlert(Strings.ok)
        // The logout row marks the signed-in menu; the wait lets the menu rebuild after the
        // change.
        AppHarness.waitFor("the signed-in menu") { Strings.logoutLabel in menuTexts() }
        tapRow(Strings.logoutLabel)
        AppHarness.waitFor("the signed-out menu") { Strings.loginLabel in menuTexts() }
        logIn("first.address@example.com", "a-password")
        // The old address now has no account, so the app offers sign-up.
        assertTrue(alertMessage().contains("no account for first.address@example.com"))
        // Declining keeps the login form open with the password still filled in, so only the
        // address is typed again.
        answerAlert(Strings.declineSignUpButton())
        LoginTestSupport.type(Strings.emailHint(), "second.address@example.com")
        LoginTestSupport.tap(Strings.submit())
        LoginTestSupport.waitForStartScreen()
        // The same credential means that the new address logged in to the original account.
        assertEquals(cred, App.getCredential())
        assertEquals("second.address@example.com", MANIFEST.email)
    }

    /**
     * Opens login from the menu's row and submits the e-mail form without waiting for the outcome,
     * so each caller waits for the start screen or an alert.
     */
    private fun logIn(email: String, password: String) {
        tapRow(Strings.loginLabel)
        waitForTop("the login screen") { it is LoginViewController }
        LoginTestSupport.tap(Strings.emailLogin())
        LoginTestSupport.type(Strings.emailHint(), email)
        LoginTestSupport.type(Strings.passwordHint(), password)
        LoginTestSupport.tap(Strings.submit())
    }
}
