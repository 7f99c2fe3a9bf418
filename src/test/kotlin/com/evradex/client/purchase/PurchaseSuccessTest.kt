/*
 * Runs the membership purchase path with the billing test helper. It covers an empty restore, a
 * made-up token posted straight to the server, a recorded purchase fed to the offer's helper, a
 * membership-only category choice, auto-renew turned off and a lifetime purchase restored. After
 * each server-side change the test waits for MANIFEST to update before asserting. The steps share
 * state, so the yearly purchase must come before the subscription row and the auto-renew steps.
 */
package com.evradex.client.purchase

import android.app.Activity
import android.content.Intent
import com.android.vending.billing.BillingStandIn
import com.evradex.AppHarness
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.LoginTestSupport.alertMessage
import com.evradex.client.controllers.LoginTestSupport.answerAlert
import com.evradex.client.controllers.LoginTestSupport.received
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport
import com.evradex.client.menu.MenuTestSupport.menuTexts
import com.evradex.client.menu.MenuTestSupport.tapRow
import com.evradex.client.menu.MenuTestSupport.waitForTop
import com.evradex.client.newpractice.tap
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseSuccessTest {
    /**
     * J67, J70, J54: nothing to restore and a purchase the store never issued grant nothing; a
     * purchase the store records is recorded by the backend, the offer closes and a membership-only
     * option opens; the subscription's auto-renew turns off; a store purchase is restored.
     */
    @Test
    fun storePurchasesUnlockMembershipAndAreManaged() {
        MenuTestSupport.launchToStart()
        tapRow("Restore purchases")
        assertEquals("No purchases were found to restore.", alertMessage())
        answerAlert(Strings.ok)
        // The cred and advertisingId fields of the latest manifest request identify this client,
        // so the direct post below acts as the same user.
        val client = received("manifest").last().filterKeys { it == "cred" || it == "advertisingId" }.toList().toTypedArray()
        val madeUp = MenuTestSupport.post("recordPurchase", *client, "purchaseToken" to "made-up", "productId" to "membership_yearly", "restore" to "false")
        assertFalse(madeUp.getBoolean("success"))
        var reloaded = false
        // Reloading the menu page fetches the manifest again, and the flag set in its callback
        // shows the fetch has finished before hasProAccess is checked.
        MenuPage.reload { reloaded = true }
        AppHarness.waitFor("the manifest again") { reloaded }
        assertFalse(MANIFEST.hasProAccess)

        tapRow("Become a member")
        waitForTop("the offer") { it is PurchaseViewController }
        // recordPurchaseForTest stores a subs purchase and returns its data. The data goes to the
        // offer's helper as a successful activity result under request code 1001, with response
        // code 0. The backend then receives the token checked below, built from the product id.
        val purchase = BillingStandIn.recordPurchaseForTest("membership_yearly", "subs")
        (AppHarness.top as PurchaseViewController).helper.onActivityResult(
            1001, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase))
        waitForTop("the start screen") { it is StartViewController }
        assertEquals("purchase-token-for:membership_yearly", received("recordPurchase").last()["purchaseToken"])
        assertTrue(MANIFEST.hasProAccess)
        assertTrue("Membership: active" in menuTexts())
        assertFalse("Become a member" in menuTexts())
        StartViewController.goToPage(NewPracticePage)
        tap(NewPracticePage.view.root, "Type")
        waitForTop("the type selector") { it is SelectorViewController }
        tap(AppHarness.top!!.view.root, "Core strength")
        tap(AppHarness.top!!.view.root, "Done")
        waitForTop("the start screen again") { it is StartViewController }
        // Core strength is a membership-only option, so storing category 3 shows the new access
        // took effect in the type selector.
        assertEquals(3, UserPrefs.getInt(Key.SequenceSetting(SequenceSettingType.CATEGORY)))

        tapRow("Yearly membership")
        waitForTop("the subscription") { it is SubscriptionViewController }
        val subscription = AppHarness.top as SubscriptionViewController
        assertTrue(subscription.state.autoRenew)
        // Turning auto-renew off shows an alert first; the manifest's willBeChargedAgain changes
        // later, so the test waits for it.
        subscription.setAutoRenew(false)
        assertEquals("Auto-renew is off; your membership ends with this period.", alertMessage())
        answerAlert(Strings.ok)
        AppHarness.waitFor("auto-renew off in the manifest") { !MANIFEST.subscriptions.single().willBeChargedAgain }
        subscription.onBackClicked()
        waitForTop("the start screen once more") { it is StartViewController }

        // The lifetime purchase exists only in the billing helper, so Restore purchases must find
        // it there and send its token in the restorePurchases request.
        BillingStandIn.recordPurchaseForTest("membership_lifetime", "inapp")
        tapRow("Restore purchases")
        assertEquals("Your membership was restored.", alertMessage())
        assertTrue("purchase-token-for:membership_lifetime" in received("restorePurchases").last()["purchases"]!!)
    }
}
