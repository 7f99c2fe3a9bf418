/*
 * Runs the login screen. The view's button handlers call into this controller, which checks input,
 * shows a spinner and sends email/password, Facebook and Google sign-ins through one private login
 * method. That method sends a LoginRequest and branches on the decoded response type. On success
 * any credential is saved, the manifest is fetched, and only then is onSuccess called.
 * Wrong-password and sign-up answers open a two-button alert whose positive action sends a
 * forgot-password or sign-up request, and most paths hide the spinner inside their callbacks
 * rather than right away.
 */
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
import com.facebook.login.LoginManager

class LoginViewController(private val onSuccess: () -> Unit) : ViewController() {
    companion object {
        fun isValidEmail(email: String): Boolean = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)
    }

    /**
     * Built with this controller; the Facebook and Google flows started from facebookClicked and
     * googleClicked go through it.
     */
    internal val helper = LoginViewControllerHelper(this)

    override val view = LoginView(controller = this)

    /**
     * A null cred skips the save, but the manifest is still fetched, and onSuccess waits for that
     * fetch's callback.
     */
    private fun onLoginSuccessful(cred: String?) {
        cred?.let { App.saveCredential(it) }
        App.fetchManifest {
            onSuccess()
        }
    }

    fun onFacebookSignInResponse(
        email: String?,
        idToken: String,
        firstName: String?,
        lastName: String?,
    ) {
        // A missing or empty email shows a message, and once it is dismissed onLoginFailed logs
        // out of Facebook and hides the spinner that facebookClicked showed.
        if (email.isNullOrEmpty()) {
            App.showMessage(message = Strings.missingFacebookEmailMessage()) { onLoginFailed() }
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
        Logger.logEvent("login_with_facebook")
        view.showSpinner()
        helper.logInWithFacebook()
    }

    fun forgotPasswordClicked() {
        // This checks view.email without trimming, so an address typed with surrounding spaces is
        // rejected here but accepted by submitClicked.
        if (!isValidEmail(view.email)) {
            App.showMessage(message = Strings.forgotPasswordInvalidEmailMessage()) {
                view.focusEmail()
            }
        } else {
            view.showSpinner()
            // A null reply counts as a network error. In both branches the spinner is hidden right
            // after the message call, without waiting for it to be dismissed.
            Network.send(ForgotPasswordRequest(email = view.email)) { responseJson ->
                responseJson?.let {
                    val response = decodeForgotPasswordResponse(it)
                    App.showMessage(message = response.message)
                } ?: App.showNetworkError()
                view.hideSpinner()
            }
        }
    }

    fun googleClicked() {
        Logger.logEvent("login_with_google")
        view.showSpinner()
        helper.logInWithGoogle()
    }

    fun onLoginFailed() {
        // Every failure handler in this controller ends here, so the Facebook login state is
        // cleared even after a Google error.
        LoginManager.getInstance().logOut()
        view.hideSpinner()
    }

    fun skipClicked() {
        Logger.logEvent("login_skipped")
        view.showSpinner()
        // The spinner stays up until the manifest fetch calls back, and only then does guest mode
        // start.
        App.fetchManifest {
            view.hideSpinner()
            App.continueAsGuest()
        }
    }

    fun submitClicked() {
        Logger.logEvent("login_with_email_password")
        // Closes any open alert before checking input, so a new validation message does not stack
        // on an old one.
        App.closeAlert {}
        val email = view.email.trim()
        val password = view.password

        when {
            !isValidEmail(email) ->
                App.showMessage(message = Strings.invalidEmailMessage())

            // A 3-character password such as "abc" is refused and "abcd" is accepted. No spinner
            // is shown when input is refused.
            password.length < 4 ->
                App.showMessage(message = Strings.passwordTooShortMessage())

            else -> {
                view.showSpinner()
                login(
                    email = email,
                    password = password,
                )
            }
        }
    }

    /**
     * Sends the login without a password. The names are passed along only so that a later sign-up
     * can use them.
     */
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

    /**
     * Same as facebookLogin, but the token goes into googleIdToken and both names must be
     * non-null.
     */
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
        Logger.logError("Null facebook me response: $errorMessage")
        // Falls back to the generic Facebook error text when the graph request gave no message.
        App.showMessage(message = errorMessage ?: Strings.facebookErrorMessage()) {
            onLoginFailed()
        }
    }

    fun onFacebookSignInError(errorMessage: String?) {
        Logger.logError("Failed to login with facebook: $errorMessage")
        App.showMessage(
            title = Strings.signInErrorTitle(),
            message = errorMessage ?: Strings.facebookErrorMessage()
        ) { onLoginFailed() }
    }

    fun onGoogleSignInError(errorMessage: String?) {
        Logger.logError("Failed to login with google: $errorMessage")
        // When no message is given, the message falls back to the sign-in error title string.
        App.showMessage(
            title = Strings.signInErrorTitle(),
            message = errorMessage ?: Strings.signInErrorTitle()
        ) { onLoginFailed() }
    }

    /**
     * The order matters: the alert is closed, skip starts its async manifest fetch if the manifest
     * allows it, a hidden email view is reported, and the email view is hidden in every case.
     */
    override fun onBackClicked() {
        App.closeAlert {}

        if (MANIFEST.allowSkipLogin) {
            skipClicked()
        }

        if (!view.isEmailVisible) {
            App.reportMissingEmailView()
        }

        view.hideEmailView()
    }

    private fun login(
        email: String,
        facebookIdToken: String? = null,
        googleIdToken: String? = null,
        password: String? = null,
        firstName: String? = null,
        lastName: String? = null,
    ) {
        // Each caller sets only one of password, facebookIdToken or googleIdToken. The first and
        // last names are not sent here; they are kept in scope for the SIGN_UP branch.
        val request = LoginRequest(
            email = email,
            password = password,
            facebookIdToken = facebookIdToken,
            googleIdToken = googleIdToken,
        )
        Network.send(request) { responseJson: String? ->
            if (responseJson == null) {
                // return@send leaves only this callback. The spinner is hidden once the
                // network-error message calls back.
                App.showNetworkError {
                    view.hideSpinner()
                }
                return@send
            }
            val response = decodeLoginResponse(responseJson)
            // The ERROR, WRONG_PASSWORD and SIGN_UP branches use message!!, so a reply of those
            // types without a message throws inside this callback.
            when (response.type) {
                LoginResponseType.SUCCESS -> {
                    Logger.logEvent("successfully_logged_in")
                    // The spinner is hidden before the credential is saved and the manifest fetch
                    // starts.
                    view.hideSpinner()
                    onLoginSuccessful(response.cred)
                }
                LoginResponseType.ERROR -> {
                    Logger.logEvent("login_error", mapOf("message" to response.message))
                    App.showMessage(message = response.message!!) { view.hideSpinner() }
                }
                LoginResponseType.WRONG_PASSWORD -> {
                    Logger.logEvent("incorrect_password")
                    App.alert(
                        message = response.message!!,
                        negativeButton = AlertAction(Strings.dismissButton()) { view.hideSpinner() },
                        positiveButton = AlertAction(Strings.forgotPasswordButton()) {
                            Logger.logEvent("forgot_password")
                            // Uses the email given to login (trimmed on the email path), not the
                            // current view text. The spinner stays up through the alert until a
                            // callback hides it.
                            Network.send(ForgotPasswordRequest(email = email)) { forgotPasswordResponse ->
                                if (forgotPasswordResponse == null) {
                                    App.showNetworkError { view.hideSpinner() }
                                } else {
                                    // The forgot-password reply is not decoded. Any non-null reply
                                    // shows the fixed reset-sent text with the email put in.
                                    App.showMessage(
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
                    App.alert(
                        message = response.message!!,
                        negativeButton = AlertAction(Strings.declineSignUpButton()) {
                            Logger.logEvent("declined_creating_account")
                            view.hideSpinner()
                        },
                        positiveButton = AlertAction(Strings.signUpButton()) {
                            // Sign-up resends the same credential fields that went into the login
                            // request, plus the names captured in login's parameters.
                            Network.send(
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
                                    App.showNetworkError { view.hideSpinner() }
                                } else {
                                    Logger.logEvent("sign up")
                                    // The spinner is hidden before the reply is decoded, so it
                                    // goes away whether sign-up succeeds or is refused.
                                    view.hideSpinner()
                                    // A refused sign-up answers no cred; its message is shown and
                                    // the user stays on this screen.
                                    val signUpResponse = decodeSignUpResponse(signUpResponseJson)
                                    if (signUpResponse.cred.isEmpty()) {
                                        App.showMessage(message = signUpResponse.message ?: Strings.networkErrorMessage)
                                    } else {
                                        onLoginSuccessful(signUpResponse.cred)
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
