package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.RecordPurchaseRequest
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

    val titleText = MANIFEST.purchase.title
    val contentText = MANIFEST.purchase.content
    val declineButtonText = MANIFEST.purchase.declineButton

    val affordabilityText = MANIFEST.purchase.message?.text

    val webPromoText = MANIFEST.purchase.webPromo
    val purchaseButtonText = MANIFEST.purchase.purchaseButton

    override val view = PurchaseView(this)

    fun affordabilityClicked() {
        // This throws if the manifest has no message, so it relies on the button existing only
        // when affordabilityText is non-null.
        val message = MANIFEST.purchase.message!!
        App.present(MessageViewController(message))
    }

    // Declining is recorded as a non-restore purchase request. Navigation waits for that request's
    // callback.
    override fun onBackClicked() {
        if (!paymentPending) {
            Logger.logEvent("declined_membership")
            paymentPending = true
            view.showSpinner()
            Network.recordPurchase(RecordPurchaseRequest(
                restore = false
            )) {
                if (App.platform == Platform.WEB) {
                    App.navigateHome()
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
        App.loadManifest(false) {
            App.unwind()
            onPop()
        }
    }

    override fun onViewBecameVisible() {
        // Prices are fetched again each time the view appears.
        helper.getPrices { prices = it }
        if (App.platform == Platform.WEB) {
            // On web, a non-restore purchase is recorded on every appearance, with no callback.
            Network.recordPurchase(RecordPurchaseRequest(
                restore = false
            ))
        }
        if (showDuplicatePurchaseWarning) {
            App.showAlert(message = Strings.duplicatePurchaseMessage())
        }
    }

    fun privacyClicked() {
        App.openUrl("https://www.vendor.example/privacy")
    }

    fun promoClicked() {
        val openPromo = { App.openUrl(MANIFEST.purchase.promoUrl!!) }
        if (MANIFEST.needsLogin()) {
            App.present(LoginViewController(openPromo))
        } else {
            openPromo()
        }
    }

    fun termsClicked() {
        App.openUrl("https://www.vendor.example/terms")
    }

    fun onPurchaseFailed(errorMessage: String?) {
        if (errorMessage == null) {
            App.showErrorAlert()
        } else {
            App.showAlert(title = Strings.purchaseFailedTitle(), message = errorMessage)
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

        if (MANIFEST.needsLogin()) {
            App.present(LoginViewController(startPurchase))
        } else {
            startPurchase()
        }
    }

    val lifetime: Boolean
        get() = MANIFEST.purchase.lifetimeProductId != null
    val monthly: Boolean
        get() = MANIFEST.purchase.monthlyProductId != null
    val yearly: Boolean
        get() = MANIFEST.purchase.yearlyProductId != null


    companion object {
        init {
            // Throws when the manifest offers no purchasable product at all.
            listOf(ProductPeriod.YEARLY, ProductPeriod.MONTHLY, ProductPeriod.LIFETIME)
                .first { getProductId(it) != null }
        }

        fun getProductId(period: ProductPeriod): String? = when (period) {
            ProductPeriod.LIFETIME -> MANIFEST.purchase.lifetimeProductId
            ProductPeriod.MONTHLY -> MANIFEST.purchase.monthlyProductId
            ProductPeriod.YEARLY -> MANIFEST.purchase.yearlyProductId
        }
    }
}
