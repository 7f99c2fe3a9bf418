/*
 * Walks through the membership offer opened from the menu. It waits for three store prices, tries
 * a purchase the billing layer fails, and opens the affordability note and the privacy, terms and
 * website links. It then turns on the manifest's login flag and checks that the website link opens
 * login instead of a URL. Declining with Not now sends a purchase record without a token and
 * leaves membership off. Helpers from the login and menu test support read alerts, the server's
 * requests and opened URLs.
 */
package com.evradex.client.purchase

import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.nextOpenedUrl
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.App
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseOfferTest {
    /**
     * J53, J70, J72, J71: the menu's membership row shows the offer with the store's prices; buying
     * fails, as the store stand-in takes no payment; the affordability note, privacy, terms and web
     * promo open (the promo after login when the manifest asks); declining is recorded and returns.
     */
    @Test
    fun offerPricesFailedBuyLinksAndDecline() {
        MenuTestSupport.launchToStart()
        tapRow("Become a member")
        waitForTop("the offer") { it is PurchaseViewController }
        val offer = AppHarness.top as PurchaseViewController
        // Prices load after the offer opens; the extra settle lets the rows built from them be
        // drawn before their texts are read.
        AppHarness.waitFor("the prices") { offer.prices?.size == 3 }
        AppHarness.settle(200)
        val shown = texts(offer.view.root)
        assertTrue(shown.containsAll(listOf("Join · \$59.99 per year", "Join · \$9.99 per month", "Join · \$149.99 once, for life")))

        tap(offer.view.root, "Join · \$9.99 per month")
        // The failed buy shows the network error alert, and no recordPurchase reaches the server,
        // so nothing is granted.
        assertEquals(Strings.networkErrorMessage, alertMessage())
        answerAlert(Strings.ok)
        assertTrue(AppHarness.top is PurchaseViewController)
        assertTrue(received("recordPurchase").isEmpty())

        tap(offer.view.root, "Can't afford a membership?")
        waitForTop("the affordability note") { it is MessageViewController }
        assertEquals(MANIFEST.membershipConfig.affordabilityMessage!!.content, (AppHarness.top as MessageViewController).message.content)
        AppHarness.top!!.onBackClicked()
        waitForTop("the offer again") { it is PurchaseViewController }
        tap(offer.view.root, Strings.privacyLabel)
        assertEquals("https://www.vendor.example/privacy", nextOpenedUrl())
        tap(offer.view.root, Strings.termsLabel)
        assertEquals("https://www.vendor.example/terms", nextOpenedUrl())
        tap(offer.view.root, "Join on our website")
        assertEquals("https://www.vendor.example/join", nextOpenedUrl())

        AppHarness.server.manifestOverrides["displayLoginOnPurchaseClicked"] = JsonPrimitive(true)
        // Fetching the manifest again picks up the override; the wait holds until MANIFEST shows
        // the change, because the fetch completes later.
        App.fetchManifest {}
        AppHarness.waitFor("the manifest asking for login") { MANIFEST.displayLoginOnPurchaseClicked }
        tap(offer.view.root, "Join on our website")
        waitForTop("the login screen") { it is LoginViewController }
        // A null here shows that no browser was started for the same row that opened a URL
        // earlier.
        assertNull(nextOpenedUrl())
        AppHarness.top!!.onBackClicked()
        waitForTop("the offer once more") { it is PurchaseViewController }

        tap(offer.view.root, "Not now")
        waitForTop("the start screen") { it is StartViewController }
        val decline = received("recordPurchase").single()
        // Declining still sends recordPurchase, but with restore false and no purchaseToken, and
        // the menu keeps offering membership.
        assertEquals("false", decline["restore"])
        assertNull(decline["purchaseToken"])
        assertFalse(MANIFEST.hasProAccess)
        assertTrue("Become a member" in menuTexts())
    }
}
