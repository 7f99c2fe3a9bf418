/*
 * Checks two ways the start screen reaches the membership offer, both set on the server before
 * launch. One is a start message marked displayMembership. The other is the manifest flag that
 * makes Start practice open the offer. Closing the first offer must lead back to the start screen.
 */
package com.evradex.client.purchase

import com.evradex.AppHarness
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.controllers.start.NewPracticePage
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseFromStartTest {
    /**
     * A start message that asks for a membership opens the offer instead of a message; with the
     * manifest's membership required to start, Start practice opens it too.
     */
    @Test
    fun theStartMessageAndStartPracticeOpenTheOffer() {
        AppHarness.server.messages.add(buildJsonObject {
            put("id", JsonPrimitive("join"))
            put("displayMembership", JsonPrimitive(true))
        })
        AppHarness.server.manifestOverrides["displayMembershipOnStartClicked"] = JsonPrimitive(true)
        AppHarness.launch()

        AppHarness.waitFor("the offer from the start message") { AppHarness.top is PurchaseViewController }
        // Backing out of the first offer returns to the start screen, so the second offer below
        // can only come from Start practice.
        AppHarness.top!!.onBackClicked()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        AppHarness.settle()
        assertTrue(AppHarness.top is StartViewController)

        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the offer from Start practice") { AppHarness.top is PurchaseViewController }
        // No generate request reached the server, so Start practice opened the offer without
        // making a practice.
        assertTrue(AppHarness.server.received.none { it.first == "generate" })
    }
}
