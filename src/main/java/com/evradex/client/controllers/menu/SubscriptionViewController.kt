/*
 * Shows one subscription and lets the user turn its auto-renew on or off. State is read from the
 * subscription once, and the view is given this controller to show it. A change goes to the
 * backend first, and only a successful answer flips the view's switch and reloads the menu.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.MANIFEST
import com.evradex.client.ViewController
import com.evradex.client.api.SetAutoRenewRequest
import com.evradex.client.api.Subscription
import com.evradex.client.api.decodeStatus
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.SubscriptionView

/**
 * One of the user's subscriptions: its plan, its payment method and its auto-renew switch.
 */
class SubscriptionViewController(private val subscription: Subscription) : ViewController() {
    /**
     * What the view shows, read from the subscription when the screen opens.
     */
    class State(
        val title: String,
        val subtitle: String?,
        val showPayment: Boolean,
        val paymentTitle: String,
        val paymentSubtitle: String?,
        val paymentMethodUrl: String?,
        val showAutoRenew: Boolean,
        val autoRenew: Boolean,
        val renewalDate: String?
    )

    /**
     * Fixed when the controller is made, so the menu reload after a toggle does not update it. A
     * null payment method text becomes an empty title.
     */
    val state = State(
        title = subscription.planButtonText,
        subtitle = subscription.description,
        showPayment = subscription.showUpdatePayment,
        paymentTitle = subscription.paymentMethodText ?: "",
        paymentSubtitle = subscription.paymentMethodSubtext,
        paymentMethodUrl = subscription.paymentMethodUrl,
        showAutoRenew = subscription.canSetAutoRenew,
        autoRenew = subscription.willBeChargedAgain,
        renewalDate = subscription.endDate
    )

    /**
     * Declared after state, so state is already set if the view reads it while being built.
     */
    override val view = SubscriptionView(this)

    fun paymentMethodClicked() {
        App.openUrl(state.paymentMethodUrl!!)
    }

    /**
     * The switch moves only once the backend has taken the change; the menu then reloads.
     */
    fun setAutoRenew(autoRenew: Boolean) {
        view.showSpinner()
        // The subscription's own URL is used when it has one; otherwise the manifest's general one
        // is used.
        val url = subscription.setAutoRenewUrl ?: MANIFEST.setAutoRenewUrl
        Network.send(SetAutoRenewRequest(url, subscription.membershipId, autoRenew)) { response ->
            view.hideSpinner()
            // No answer means a network error, and the switch is left as it was.
            if (response == null) {
                App.showNetworkError()
            } else {
                val status = decodeStatus(response)
                if (status.success) {
                    view.toggleAutoRenewButton()
                    MenuPage.reload()
                }
                // Any message from the backend is shown, whether the change succeeded or not.
                status.message?.let { App.showMessage(it) }
            }
        }
    }
}
