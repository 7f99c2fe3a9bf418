/*
 * Backs the password update screen, which also serves for unlinking when an unlinkMessage is
 * given. Submitting checks both fields locally and then sends an UpdatePasswordRequest. On a reply
 * it refetches the manifest, closes the screen and notifies the caller.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.UpdatePasswordRequest
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.UpdatePasswordView

class UpdatePasswordViewController(
    val unlinkMessage: String? = null,
    private val onPasswordChanged: (() -> Unit)? = null,
) : ViewController() {
    override val view = UpdatePasswordView(this)

    /**
     * Any non-null unlinkMessage picks the unlink label.
     */
    val buttonText: String
        get() {
            return if (unlinkMessage != null) {
                Strings.unlinkButtonText()
            } else {
                Strings.updatePasswordButtonText()
            }
        }

    override fun onBackClicked() {
        App.hideKeyboard()
        super.onBackClicked()
    }

    fun onSubmitClicked() {
        val password = view.password
        val confirmPassword = view.confirmPassword
        // An empty password closes the screen with no request. Otherwise a password such as "abc"
        // fails the four-character minimum before the confirmation is compared.
        if (password.isEmpty()) {
            onBackClicked()
        } else if (password.length < 4) {
            App.showMessage(Strings.passwordTooShort())
        } else if (password != confirmPassword) {
            App.showMessage(Strings.passwordsDoNotMatch())
        } else {
            view.showSpinner()
            Network.send(UpdatePasswordRequest(password)) { json ->
                if (json == null) {
                    App.showNetworkError {
                        view.hideSpinner()
                    }
                } else {
                    App.fetchManifest {
                        StartViewController.refreshView()
                        view.hideSpinner()
                    }
                    // The screen closes and onPasswordChanged runs without waiting for the
                    // manifest fetch's callback.
                    onBackClicked()
                    onPasswordChanged?.invoke()
                }
            }
        }
    }
}
