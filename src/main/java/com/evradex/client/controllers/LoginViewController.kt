package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ForgotPasswordRequest
import com.evradex.client.api.LoginRequest
import com.evradex.client.api.LoginResponseType
import com.evradex.client.api.SignUpRequest
import com.evradex.client.api.decodeForgotPasswordResponse
import com.evradex.client.api.decodeLoginResponse
import com.evradex.client.api.decodeSignUpResponse
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.LoginView
import com.evradex.client.withArgs

class LoginViewController(private val onSuccess: () -> Unit) : ViewController() {
    companion object {
        fun isValidEmail(email: String): Boolean = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)
    }

    val helper = LoginViewControllerHelper(this)

    override val view = LoginView(viewController = this)

    private fun onLoginSuccessful(cred: String?) {
        // A null cred skips saving but still navigates and runs onSuccess.
        cred?.let { App.instance.saveCred(it) }
        App.instance.show(false) {
            onSuccess()
        }
    }

    fun onFacebookSignInResponse(
        email: String?,
        idToken: String,
        firstName: String?,
        lastName: String?,
    ) {
        // The Facebook path cannot log in without an email, so a null or empty one ends in
        // onLoginFailed once the message is dismissed.
        if (email.isNullOrEmpty()) {
            App.instance.showMessage(message = Strings.missingFacebookEmailMessage()) { onLoginFailed() }
        } else {
            facebookLogin(
                email = email,
                idToken = idToken,
                firstName = firstName,
                lastName = lastName,
            )
        }
    }

    fun facebookClicked() {
        Logger.instance.logEvent("login_with_facebook")
        view.showSpinner()
        helper.logInWithFacebook()
    }

    fun forgotPasswordClicked() {
        // Validates the raw field text, without the trim that submitClicked applies.
        if (!isValidEmail(view.email)) {
            App.instance.showMessage(message = Strings.forgotPasswordInvalidEmailMessage()) {
                view.focusEmail()
            }
        } else {
            view.showSpinner()
            Network.instance.send(ForgotPasswordRequest(email = view.email)) { responseJson ->
                responseJson?.let {
                    val response = decodeForgotPasswordResponse(it)
                    App.instance.showMessage(message = response.message)
                } ?: App.instance.showNetworkError()
                view.hideSpinner()
            }
        }
    }

    fun googleClicked() {
        Logger.instance.logEvent("login_with_google")
        view.showSpinner()
        helper.logInWithGoogle()
    }

    /**
     * Cancels Facebook sign-in whichever provider failed, and is also reached from the
     * missing-email path.
     */
    fun onLoginFailed() {
        App.instance.cancelFacebookSignIn()
        view.hideSpinner()
    }

    fun skipClicked() {
        Logger.instance.logEvent("login_skipped")
        view.showSpinner()
        // The spinner stays up until the show callback runs.
        App.instance.show(false) {
            view.hideSpinner()
            App.instance.continueAsGuest()
        }
    }

    fun submitClicked() {
        Logger.instance.logEvent("login_with_email_password")
        App.instance.clearAlerts()
        // Only the email is trimmed, and that trimmed value is what login and any later sign-up or
        // reset request send.
        val email = view.email.trim()
        val password = view.password

        when {
            !isValidEmail(email) ->
                App.instance.showMessage(message = Strings.invalidEmailMessage())

            // The length rule applies only to email/password login; social logins pass a null
            // password.
            password.length < 4 ->
                App.instance.showMessage(message = Strings.passwordTooShortMessage())

            else -> {
                view.showSpinner()
                login(
                    email = email,
                    password = password,
                )
            }
        }
    }

    fun facebookLogin(
        email: String,
        idToken: String?,
        firstName: String?,
        lastName: String?,
    ) {
        login(
            email = email,
            facebookIdToken = idToken,
            firstName = firstName,
            lastName = lastName,
        )
    }

    fun googleLogin(
        email: String,
        idToken: String?,
        firstName: String,
        lastName: String,
    ) {
        login(
            email = email,
            googleIdToken = idToken,
            firstName = firstName,
            lastName = lastName,
        )
    }

    fun onFacebookGraphRequestError(errorMessage: String?) {
        Logger.instance.logError("Null facebook me response: $errorMessage")
        App.instance.showMessage(message = errorMessage ?: Strings.facebookErrorMessage()) {
            onLoginFailed()
        }
    }

    fun onFacebookSignInError(errorMessage: String?) {
        Logger.instance.logError("Failed to login with facebook: $errorMessage")
        App.instance.showError(
            Strings.signInErrorTitle(),
            errorMessage
        ) { onLoginFailed() }
    }

    fun onGoogleSignInError(errorMessage: String?) {
        Logger.instance.logError("Failed to login with google: $errorMessage")
        App.instance.showError(
            Strings.signInErrorTitle(),
            errorMessage
        ) { onLoginFailed() }
    }

    override fun onBackClicked() {
        App.instance.clearAlerts()

        // This does not return, so the email-view checks below still run after skipping.
        if (com.evradex.client.MANIFEST.skipLogin()) {
            skipClicked()
        }

        if (!view.isEmailVisible()) {
            App.instance.reportMissingEmailView()
        }

        view.hideEmailView2()
    }

    private fun login(
        email: String,
        facebookIdToken: String? = null,
        googleIdToken: String? = null,
        password: String? = null,
        firstName: String? = null,
        lastName: String? = null,
    ) {
        val request = LoginRequest(
            email = email,
            password = password,
            facebookIdToken = facebookIdToken,
            googleIdToken = googleIdToken,
        )
        // A null response means the request failed; the spinner is hidden only after the network
        // error is dismissed.
        Network.instance.send(request) { responseJson: String? ->
            if (responseJson == null) {
                App.instance.showNetworkError {
                    view.hideSpinner()
                }
                // Leaves only this callback, so nothing is decoded from a missing response.
                return@send
            }
            val response = decodeLoginResponse(responseJson)
            when (response.type) {
                LoginResponseType.SUCCESS -> {
                    Logger.instance.logEvent("successfully_logged_in")
                    // Hidden before navigating, because onLoginSuccessful never touches the
                    // spinner.
                    view.hideSpinner()
                    onLoginSuccessful(response.cred)
                }
                LoginResponseType.ERROR -> {
                    Logger.instance.logEvent("login_error", mapOf("message" to response.message))
                    // ERROR, WRONG_PASSWORD and SIGN_UP all require a message; a null one throws
                    // inside this callback.
                    App.instance.showMessage(message = response.message!!) { view.hideSpinner() }
                }
                LoginResponseType.WRONG_PASSWORD -> {
                    Logger.instance.logEvent("incorrect_password")
                    App.instance.alert(
                        message = response.message!!,
                        firstAction = AlertAction(Strings.dismissButton()) { view.hideSpinner() },
                        secondAction = AlertAction(Strings.forgotPasswordButton()) {
                            // The spinner stays visible through the reset request and is hidden
                            // only when its result is dismissed.
                            Logger.instance.logEvent("forgot_password")
                            // Uses the email from this login attempt, not whatever the field holds
                            // now.
                            Network.instance.send(ForgotPasswordRequest(email = email)) { forgotPasswordResponse ->
                                if (forgotPasswordResponse == null) {
                                    App.instance.showNetworkError { view.hideSpinner() }
                                } else {
                                    App.instance.showMessage(
                                        message = Strings.passwordResetSentMessage().withArgs(email)
                                    ) {
                                        view.hideSpinner()
                                    }
                                }
                            }
                        }
                    )
                }
                LoginResponseType.SIGN_UP -> {
                    App.instance.alert(
                        message = response.message!!,
                        firstAction = AlertAction(Strings.declineSignUpButton()) {
                            Logger.instance.logEvent("declined_creating_account")
                            view.hideSpinner()
                        },
                        secondAction = AlertAction(Strings.signUpButton()) {
                            // Reuses exactly the credentials of this login attempt, so only one of
                            // password, Facebook token or Google token is set; names are null on
                            // the email path.
                            Network.instance.send(
                                SignUpRequest(
                                    email = email,
                                    password = password,
                                    facebookToken = facebookIdToken,
                                    googleToken = googleIdToken,
                                    firstName = firstName,
                                    lastName = lastName,
                                )
                            ) { signUpResponseJson ->
                                if (signUpResponseJson == null) {
                                    App.instance.showNetworkError { view.hideSpinner() }
                                } else {
                                    Logger.instance.logEvent("sign up")
                                    view.hideSpinner()
                                    // The sign-up response is decoded without checking its type,
                                    // and its cred, null or not, goes to onLoginSuccessful.
                                    val signUpResponse = decodeSignUpResponse(signUpResponseJson)
                                    onLoginSuccessful(signUpResponse.cred)
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
