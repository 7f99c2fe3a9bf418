package com.evradex.client.controllers.start

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.api.ChangePromotionalEmailStatusRequest
import com.evradex.client.api.DeleteAllHistoryRequest
import com.evradex.client.api.DeleteUserRequest
import com.evradex.client.api.Link
import com.evradex.client.api.LogoutRequest
import com.evradex.client.api.Request
import com.evradex.client.api.RestorePurchasesRequest
import com.evradex.client.api.SubmitCodeRequest
import com.evradex.client.api.Subscription
import com.evradex.client.api.UnlinkFacebookRequest
import com.evradex.client.api.UnlinkGoogleRequest
import com.evradex.client.api.UpdateEmailRequest
import com.evradex.client.api.decodeStatus
import com.evradex.client.api.decodeSubmitCodeResponse
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.activity
import com.evradex.client.views.start.MenuPageView
import com.evradex.client.withArgs

/**
 * The Menu tab: the user's membership, account, links and options.
 */
object MenuPage : Page {
    override val view = MenuPageView()

    override val shouldDisplay: Boolean
        get() = true

    override val title: String
        get() = MANIFEST.menuPageTitle

    override fun refreshPage() {
        view.refreshView()
    }

    /**
     * Loads the manifest again and redraws the start screen's pages with it, then runs then.
     */
    fun reload(then: () -> Unit = {}) {
        App.fetchManifest {
            StartViewController.refreshView()
            then()
        }
    }

    /**
     * Sends the request with the start screen's spinner up. Once it is answered, onAnswered runs,
     * the manifest is reloaded so the menu shows the change, and the backend's message is shown.
     */
    private fun send(
        request: Request,
        onAnswered: () -> Unit = {},
        messageOf: (String) -> String? = { decodeStatus(it).message }
    ) {
        StartViewController.showSpinner()
        Network.send(request) { response ->
            if (response == null) {
                StartViewController.hideSpinner()
                App.showNetworkError()
            } else {
                onAnswered()
                reload {
                    StartViewController.hideSpinner()
                    messageOf(response)?.let { App.showMessage(it) }
                }
            }
        }
    }

    /**
     * Asks first, and sends the request only when the user confirms.
     */
    private fun confirmAndSend(title: String, message: String, request: Request, onAnswered: () -> Unit = {}) {
        App.alert(title, message, AlertAction(Strings.cancel), AlertAction(Strings.confirm()) {
            send(request, onAnswered)
        })
    }

    fun membershipClicked() {
        App.goToPurchase { StartViewController.refreshView() }
    }

    fun subscriptionClicked(subscription: Subscription) {
        App.pushViewController(SubscriptionViewController(subscription))
    }

    fun emailClicked() {
        App.pushViewController(TextInputViewController(Strings.emailLabel, Strings.emailHint(), MANIFEST.email, CommonKeyboardType.EMAIL_ADDRESS) { email ->
            send(UpdateEmailRequest(email))
        })
    }

    fun facebookClicked() {
        unlink(UnlinkFacebookRequest(), Strings.facebookLabel)
    }

    fun googleClicked() {
        unlink(UnlinkGoogleRequest(), Strings.googleLabel)
    }

    /**
     * A user without a password sets one first, so the account can still be logged in to.
     */
    private fun unlink(request: Request, accountName: String) {
        if (MANIFEST.hasPassword) {
            confirmAndSend(accountName, Strings.unlinkConfirmMessage().withArgs(accountName), request)
        } else {
            App.pushViewController(UpdatePasswordViewController(Strings.unlinkSetPasswordMessage().withArgs(accountName)) {
                send(request)
            })
        }
    }

    fun passwordClicked() {
        App.pushViewController(UpdatePasswordViewController())
    }

    fun languageClicked() {
        App.pushViewController(LanguageViewController())
    }

    fun linkClicked(link: Link) {
        Logger.logEvent("menu_link", mapOf("id" to link.id))
        App.openUrls(link.urls)
    }

    /**
     * The share URL alone leads to the app.
     */
    fun shareClicked() {
        Logger.logEvent("share_app")
        App.share("")
    }

    fun googleFitClicked() {
        Trackers.requestGoogleFitPermissions { view.refreshView() }
    }

    fun clearAllHistoryClicked() {
        confirmAndSend(Strings.clearHistoryLabel, Strings.clearHistoryMessage(), DeleteAllHistoryRequest())
    }

    fun deleteAccountClicked() {
        confirmAndSend(Strings.deleteAccountLabel, Strings.deleteAccountMessage(), DeleteUserRequest()) { App.reset() }
    }

    /**
     * The toggle has already flipped; the manifest's value after the reload is what stays.
     */
    fun promoEmailsToggled() {
        send(ChangePromotionalEmailStatusRequest(!MANIFEST.receivingPromotionalEmails))
    }

    fun enterCodeClicked() {
        App.pushViewController(TextInputViewController(Strings.enterCodeLabel, Strings.enterCodeLabel) { code ->
            send(SubmitCodeRequest(code), messageOf = { decodeSubmitCodeResponse(it).message })
        })
    }

    /**
     * Sends the store's records of this device's purchases, so the backend can grant them again.
     */
    fun restorePurchaseClicked() {
        send(RestorePurchasesRequest(activity.getPurchases("subs") + activity.getPurchases("inapp")))
    }

    fun supportClicked() {
        App.pushViewController(MessageViewController(MANIFEST.menuContactMessage!!))
    }

    fun loginClicked() {
        App.pushViewController(LoginViewController {
            App.popTo(StartViewController::class)
            StartViewController.refreshView()
        })
    }

    fun logoutClicked() {
        send(LogoutRequest(), { App.reset() })
    }
}
