package com.evradex.client.menu

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.Language
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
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
     * each reach the backend, and the menu shows what it answers.
     */
    @Test
    fun emailPromotionalEmailsLanguageAndCode() {
        MenuTestSupport.launchToStart()

        MenuPage.emailClicked()
        waitForTop("the e-mail form") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("new.address@example.com")
        assertEquals("Your email is now new.address@example.com.", alertMessage())
        answerAlert(Strings.ok)
        assertEquals("new.address@example.com", MANIFEST.email)
        assertTrue("new.address@example.com" in menuTexts())

        MenuPage.promoEmailsToggled()
        assertEquals("You'll get our promotional emails.", alertMessage())
        answerAlert(Strings.ok)
        assertTrue(MANIFEST.receivingPromotionalEmails)
        MenuPage.promoEmailsToggled()
        assertEquals("You won't get promotional emails any more.", alertMessage())
        answerAlert(Strings.ok)
        assertEquals(listOf("true", "false"), received("changePromotionalEmailStatus").map { it["receivingPromotionalEmails"] })
        assertFalse(MANIFEST.receivingPromotionalEmails)

        tapRow(Strings.languageLabel)
        waitForTop("the language screen") { it is LanguageViewController }
        val languages = AppHarness.top as LanguageViewController
        languages.onItemClicked(languages.options.indexOfFirst { it.language == Language.SPANISH })
        languages.onSubmitClicked()
        waitForTop("the start screen again") { it is StartViewController }
        assertEquals("SPANISH", UserPrefs.getString(Key.Language))
        assertEquals("SPANISH", received("manifest").last()["languageOption"])
        assertEquals(Language.SPANISH, MANIFEST.defaultLanguage)

        tapRow(Strings.enterCodeLabel)
        waitForTop("the code form") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("welcome-mat")
        assertTrue(alertMessage().startsWith("Code accepted"))
        answerAlert(Strings.ok)
        MenuPage.enterCodeClicked()
        waitForTop("the code form again") { it is TextInputViewController }
        (AppHarness.top as TextInputViewController).submitClicked("WELCOME-MAT")
        assertEquals("That code isn't valid, or it has been used already.", alertMessage())
    }
}
