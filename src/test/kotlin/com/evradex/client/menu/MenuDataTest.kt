/*
 * Walks the start screen's menu row by row through MenuTestSupport, checking what each row does in
 * one ordered pass. Link rows are checked through the next activity Robolectric recorded, the
 * share row through the chooser's wrapped intent, and confirmations through LoginTestSupport's
 * alert helpers. The account steps depend on order: a direct signUp post gives a credential, which
 * is saved before MenuPage is reloaded. Logout must clear that credential before the same email
 * logs in again and deletes the account.
 */
package com.evradex.client.menu

import android.content.Intent
import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.nextOpenedUrl
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs the activity in the JVM, so the activities it starts can be read back from its
 * shadow.
 */
@RunWith(RobolectricTestRunner::class)
class MenuDataTest {
    /**
     * J60-J64, J68, J69: the menu's links open their pages, the app is shared, support shows its
     * message, history is cleared, and a user logs
     * in, logs out and deletes the account.
     */
    @Test
    fun linksSupportHistoryAndAccount() {
        // Returns only once StartViewController is on top and settled, so the menu rows exist
        // before any tap.
        MenuTestSupport.launchToStart()

        // Each row is tapped and its started activity consumed at once, so the next row never
        // reads the previous row's intent.
        mapOf(
            "Questions and answers" to "https://www.vendor.example/faq",
            "Give a membership as a gift" to "https://www.vendor.example/gift",
            "Our barre app" to "https://www.vendor.example/apps/barre",
            "Rate the app" to "https://www.vendor.example/review",
            Strings.blogLabel to "https://www.vendor.example/blog",
            Strings.facebookPageLabel to "https://www.vendor.example/community"
        ).forEach { (row, url) ->
            tapRow(row)
            // nextOpenedUrl is null when the tap started nothing, and the assertion then fails.
            assertEquals(url, nextOpenedUrl())
        }
        tapRow(Strings.shareLabel)
        // The share row starts a chooser whose own intent rides in EXTRA_INTENT; the shared text
        // sits inside that inner intent, and the !! fails if it is absent.
        val shared = shadowOf(AppHarness.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(MANIFEST.shareUrl, shared.getStringExtra(Intent.EXTRA_TEXT))

        tapRow(Strings.supportLabel)
        // waitForTop also settles for 400 ms, so the message screen is laid out before its fields
        // are read.
        waitForTop("the support message") { it is MessageViewController }
        val support = AppHarness.top as MessageViewController
        assertEquals("Contact us", support.message.title)
        support.onLinkClicked()
        assertEquals("mailto:support@vendor.example", nextOpenedUrl())
        support.onContinueClicked()
        waitForTop("the start screen") { it is StartViewController }

        tapRow(Strings.clearHistoryLabel)
        assertEquals(Strings.clearHistoryMessage(), alertMessage())
        answerAlert(Strings.confirm())
        // Confirming sends one deleteAllHistory request, and the wait ends once exactly one is
        // recorded.
        AppHarness.waitFor("history cleared") { received("deleteAllHistory").size == 1 }

        tapRow(Strings.loginLabel)
        waitForTop("the login screen") { it is LoginViewController }
        // Backing out of login without signing in leaves the menu signed out for the steps below.
        AppHarness.top!!.onBackClicked()
        waitForTop("the start screen again") { it is StartViewController }

        val email = "menu.user@example.com"
        // Signs up directly against the harness's server, bypassing the UI, and takes the
        // credential string from the JSON reply.
        val cred = MenuTestSupport.post("signUp", "email" to email, "password" to "a-password").getString("cred")
        App.saveCredential(cred)
        // Saving the credential alone does not change the rows; the menu is rebuilt on reload.
        MenuPage.reload()
        AppHarness.waitFor("the signed-in menu") { Strings.logoutLabel in menuTexts() }
        tapRow(Strings.logoutLabel)
        AppHarness.waitFor("the signed-out menu") { Strings.loginLabel in menuTexts() }
        // single() fails if logout was sent zero times or more than once.
        assertEquals(cred, received("logout").single()["cred"])
        assertNull(App.getCredential())

        // The deleteUser check below compares with the sign-up credential, so this login reply
        // must carry that same credential.
        App.saveCredential(MenuTestSupport.post("login", "email" to email, "password" to "a-password").getString("cred"))
        tapRow(Strings.deleteAccountLabel)
        assertEquals(Strings.deleteAccountMessage(), alertMessage())
        answerAlert(Strings.confirm())
        // The request and the cleared local credential are separate effects, so the wait needs
        // both.
        AppHarness.waitFor("the account deleted") { received("deleteUser").isNotEmpty() && App.getCredential() == null }
        assertEquals(cred, received("deleteUser").single()["cred"])
        // After deletion a login with the old email answers SIGN_UP, so the server no longer has
        // the account.
        assertEquals("SIGN_UP", MenuTestSupport.post("login", "email" to email, "password" to "a-password").getString("type"))
    }
}
