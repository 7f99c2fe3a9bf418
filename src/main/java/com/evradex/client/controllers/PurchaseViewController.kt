package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.views.PurchaseView

class PurchaseViewController(
    private val showDuplicatePurchaseWarning: Boolean = false,
    private val onPop: () -> Unit = {}
) : ViewController() {
    // Once set, the back button does nothing more. Only onPurchaseFailed clears it, so declining
    // happens at most once unless a purchase fails.
    private var paymentPending = false

    var prices: Map<ProductPeriod, String>? = null
        set(value) {
            field = value
            view.updatePrices()
        }

    val helper = PurchaseViewControllerHelper(this)

    val titleText = MANIFEST.membershipConfig.title
    val contentText = MANIFEST.membershipConfig.content
    val declineButtonText = MANIFEST.membershipConfig.declineButtonText

    val affordabilityText = MANIFEST.membershipConfig.affordabilityMessage?.title

    val webPromoText = MANIFEST.membershipConfig.webPromoText
    val purchaseButtonText = MANIFEST.membershipConfig.purchaseButtonText

    override val view = PurchaseView(this)

    fun affordabilityClicked() {
        // This throws if the manifest has no message, so it relies on the button existing only
        // when affordabilityText is non-null.
        val message = MANIFEST.membershipConfig.affordabilityMessage!!
        App.pushViewController(MessageViewController(message))
    }

    // Declining is recorded as a non-restore purchase request. Navigation waits for that request's
    // callback.
    override fun onBackClicked() {
        if (!paymentPending) {
            Logger.logEvent("declined_membership")
            paymentPending = true
            view.showSpinner()
            Network.send(RecordPurchaseRequest(
                restore = false
            )) {
                if (App.platform == Platform.WEB) {
                    App.popTo(StartViewController::class)
                } else {
                    fetchManifestAndUnwind()
                }
            }
        }
    }

    // Any return to the foreground reloads the manifest and leaves this screen, whether or not a
    // purchase finished.
    override fun onForegrounded() {
        view.showSpinner()
        fetchManifestAndUnwind()
    }

    fun fetchManifestAndUnwind() {
        // Unwinding waits for the manifest load, and onPop runs only after unwind.
        App.fetchManifest {
            App.popViewController()
            onPop()
        }
    }

    override fun onViewBecameVisible() {
        // Prices are fetched again each time the view appears.
        helper.getPrices { prices = it }
        if (App.platform == Platform.WEB) {
            // On web, a non-restore purchase is recorded on every appearance, with no callback.
            Network.send(RecordPurchaseRequest(
                restore = false
            ))
        }
        if (showDuplicatePurchaseWarning) {
            App.showMessage(Strings.duplicatePurchaseMessage())
        }
    }

    fun privacyClicked() {
        App.openUrl("https://www.vendor.example/privacy")
    }

    fun promoClicked() {
        val openPromo = { App.openUrl(MANIFEST.membershipConfig.webPromoUrl!!) }
        if (MANIFEST.displayLoginOnPurchaseClicked) {
            App.pushViewController(LoginViewController { App.popViewController(openPromo) })
        } else {
            openPromo()
        }
    }

    fun termsClicked() {
        App.openUrl("https://www.vendor.example/terms")
    }

    fun onPurchaseFailed(errorMessage: String?) {
        if (errorMessage == null) {
            App.showNetworkError()
        } else {
            App.showMessage(errorMessage, Strings.purchaseFailedTitle())
        }
        paymentPending = false
        view.hideSpinner()
    }

    fun purchaseClicked(period: ProductPeriod) {
        // This is deferred so login can run first. It does not set paymentPending.
        val startPurchase: () -> Unit = {
            view.showSpinner()
            helper.payInApp(period)
        }

        if (MANIFEST.displayLoginOnPurchaseClicked) {
            App.pushViewController(LoginViewController { App.popViewController(startPurchase) })
        } else {
            startPurchase()
        }
    }

    val lifetime: Boolean
        get() = MANIFEST.membershipConfig.lifetimeProductId != null
    val monthly: Boolean
        get() = MANIFEST.membershipConfig.monthProductId != null
    val yearly: Boolean
        get() = MANIFEST.membershipConfig.yearProductId != null


    companion object {
        init {
            // Throws when the manifest offers no purchasable product at all.
            listOf(ProductPeriod.YEARLY, ProductPeriod.MONTHLY, ProductPeriod.LIFETIME)
                .first { getProductId(it) != null }
        }

        fun getProductId(period: ProductPeriod): String? = when (period) {
            ProductPeriod.LIFETIME -> MANIFEST.membershipConfig.lifetimeProductId
            ProductPeriod.MONTHLY -> MANIFEST.membershipConfig.monthProductId
            ProductPeriod.YEARLY -> MANIFEST.membershipConfig.yearProductId
        }
    }
}
