/*
 * Drives the sign-in screen: the view calls the public entry points for email/password, Facebook,
 * Google and Apple, and each path ends in login, which sends a LoginRequest and branches on the
 * decoded response type. A SIGN_UP answer leads to createAccount, either at once on the sign-up
 * screen or after the user confirms in an alert. Every path that reaches the server shows the
 * spinner first and hides it when the flow ends, mostly from a dialog's dismiss callback. Success
 * from either login or sign-up goes through onLoginSuccessful, which saves the credential and
 * refreshes the manifest before calling onSuccess.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ForgotPasswordRequest
import com.evradex.client.api.decodeForgotPasswordResponse
import com.evradex.client.api.LoginRequest
import com.evradex.client.api.decodeLoginResponse
import com.evradex.client.api.LoginResponseType
import com.evradex.client.api.SignUpRequest
import com.evradex.client.api.decodeSignUpResponse
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.SignInView
import com.evradex.client.withArgs

class SignInViewController(
    val isSignUp: Boolean,
    private val onSuccess: () -> Unit,
) : ViewController() {
    /**
     * The helper is built before socialSignInEnabled below, which reads its isSignedIn state
     * during construction.
     */
    val helper = SignInViewControllerHelper(this)
    /**
     * Read from the manifest on each access, so a sign-up screen gets signUpEmail and a login
     * screen gets loginEmail.
     */
    val email: String
        get() = if (isSignUp) manifest().signUpEmail else manifest().loginEmail
    val password: String
        get() = if (isSignUp) manifest().signUpPassword else manifest().loginPassword
    // Another name for isSignUp.
    val signUp get() = isSignUp
    override val view = SignInView(this)
    /**
     * Fixed at construction: Facebook counts as an available option only when the manifest enables
     * it and the helper reports isSignedIn.
     */
    private val socialSignInEnabled = manifest().isFacebookSignInEnabled && helper.isSignedIn

    /**
     * A null cred skips saving, but the manifest is still refetched; the spinner stays up until
     * that fetch calls back.
     */
    private fun onLoginSuccessful(cred: String?) {
        cred?.let { App.saveCredential(it) }
        App.fetchManifest {
            view.hideSpinner()
            val onboardingConfig = manifest().onboardingConfig
            // Onboarding that was not shown before login runs now, then completes the sign-in
            if (onboardingConfig == null || onboardingConfig.showBeforeLogin) {
                onSuccess()
            } else {
                StartViewController.showOnboarding { onSuccess() }
            }
        }
    }

    /**
     * Expects the spinner to be showing already; every outcome below except SUCCESS and unlisted
     * types hides it from a dialog callback.
     */
    private fun login(
        email: String?,
        facebookToken: String? = null,
        appleIdToken: String? = null,
        googleIdToken: String? = null,
        password: String? = null,
        firstName: String? = null,
        lastName: String? = null,
    ) {
        val request = LoginRequest(email, password, facebookToken, appleIdToken, googleIdToken)
        Network.send(request) { response ->
            if (response == null) {
                // A null response is treated as a network failure; the spinner is hidden once the
                // error is dismissed.
                App.showNetworkError { view.hideSpinner() }
            } else {
                val loginResponse = decodeLoginResponse(response)
                when (loginResponse.type) {
                    LoginResponseType.SUCCESS -> {
                        Logger.logEvent("successfully_logged_in")
                        onLoginSuccessful(loginResponse.cred)
                    }
                    LoginResponseType.ERROR -> {
                        Logger.logError("login_error ${mapOf("message" to loginResponse.message)}")
                        // An ERROR response is assumed to carry a message, since the non-null
                        // assertion throws otherwise.
                        App.showMessage(loginResponse.message!!) { view.hideSpinner() }
                    }
                    LoginResponseType.WRONG_PASSWORD -> {
                        Logger.logEvent("incorrect_password")
                        App.alert(
                            null, loginResponse.message!!,
                            AlertAction(Strings.tryAgain()) { view.hideSpinner() },
                            AlertAction(Strings.forgotPassword()) {
                                Logger.logEvent("forgot_password")
                                // The reset goes to the email this login used; email is asserted
                                // non-null, which the email/password path guarantees.
                                Network.send(ForgotPasswordRequest(email!!)) { forgotPasswordResponse ->
                                    if (forgotPasswordResponse == null) {
                                        App.showNetworkError { view.hideSpinner() }
                                    } else {
                                        App.showMessage(Strings.passwordResetSentMessage().withArgs(email)) { view.hideSpinner() }
                                    }
                                }
                            }
                        )
                    }
                    // On the sign-up screen the account is created straight away with the same
                    // credentials; on the login screen the user must confirm first.
                    LoginResponseType.SIGN_UP -> if (isSignUp) {
                        createAccount(
                            email, password, facebookToken, appleIdToken,
                            googleIdToken, firstName, lastName,
                        )
                    } else {
                        App.alert(
                            null, loginResponse.message!!,
                            AlertAction(Strings.cancel) {
                                Logger.logEvent("declined_creating_account")
                                view.hideSpinner()
                            },
                            AlertAction(Strings.createAccount()) {
                                createAccount(
                                    email, password, facebookToken, appleIdToken,
                                    googleIdToken, firstName, lastName,
                                )
                            }
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Takes the same credential set that login received, so a refused login can be retried as a
     * sign-up without asking again.
     */
    private fun createAccount(
        email: String?,
        password: String?,
        facebookToken: String?,
        appleIdToken: String?,
        googleIdToken: String?,
        firstName: String?,
        lastName: String?,
    ) {
        Network.send(
            SignUpRequest(
                email, password, facebookToken, appleIdToken, googleIdToken, firstName, lastName,
            )
        ) { signUpResponseJson ->
            if (signUpResponseJson == null) {
                App.showNetworkError { view.hideSpinner() }
            } else {
                Logger.logEvent("sign up")
                // A response with a credential is a completed sign-up and goes through the same
                // path as a login; a refused one answers no cred, and its message is shown.
                val signUpResponse = decodeSignUpResponse(signUpResponseJson)
                if (signUpResponse.cred.isEmpty()) {
                    // When the server gives no message, the generic network error text is shown
                    // instead.
                    App.showMessage(signUpResponse.message ?: Strings.networkErrorMessage) { view.hideSpinner() }
                } else {
                    onLoginSuccessful(signUpResponse.cred)
                }
            }
        }
    }

    /**
     * Without an email no request is sent; the user sees a message and the spinner is reset.
     */
    fun onFacebookSignInResponse(email: String?, idToken: String, firstName: String?, lastName: String?) {
        if (email.isNullOrEmpty()) {
            App.showMessage(Strings.facebookMissingEmailMessage()) { resetSignIn() }
        } else {
            onSocialSignIn(email, idToken, firstName, lastName)
        }
    }

    fun onGoogleSignInError(errorMessage: String?) {
        Logger.logFailure("sign_in_failure", mapOf("platform" to "google", "message" to errorMessage))
        App.showMessage(errorMessage.orEmpty(), Strings.signInErrorTitle()) { resetSignIn() }
    }

    fun resetSignIn() {
        view.hideSpinner()
    }

    /**
     * Checks run in order: a bad email is reported before a short password, and neither shows the
     * spinner. A 3-character password such as "abc" is rejected, while "abcd" passes.
     */
    fun loginWithEmailPassword() {
        Logger.logEvent("login_with_email_password")
        val email = view.email.trim()
        val password = view.getPassword()
        if (!isValidEmail(email)) {
            App.showMessage(Strings.invalidEmailMessage())
        } else if (password.length < 4) {
            App.showMessage(Strings.passwordTooShortMessage())
        } else {
            view.showSpinner()
            login(email = email, password = password)
        }
    }

    fun loginWithFacebook() {
        Logger.logEvent("login_with_facebook")
        view.showSpinner()
        helper.signInWithFacebook()
    }

    /**
     * The idToken is sent as facebookToken, so this path serves Facebook only.
     */
    fun onSocialSignIn(email: String, idToken: String?, firstName: String?, lastName: String?) =
        login(email = email, facebookToken = idToken, firstName = firstName, lastName = lastName)

    /**
     * Uses view.email as typed, without the trim that loginWithEmailPassword applies. The spinner
     * is hidden after either outcome, without waiting for the message to be dismissed.
     */
    fun onForgotPasswordClicked() {
        if (isValidEmail(view.email)) {
            view.showSpinner()
            Network.send(ForgotPasswordRequest(view.email)) { response ->
                if (response != null) {
                    App.showMessage(decodeForgotPasswordResponse(response).message)
                } else {
                    App.showNetworkError()
                }
                view.hideSpinner()
            }
        } else {
            // After the message closes, focus returns to the email field so the user can correct
            // it.
            App.showMessage(Strings.forgotPasswordInvalidEmailMessage()) { view.focusEmailField() }
        }
    }

    /**
     * Counts the social options: with Facebook unavailable and Google and Apple enabled the result
     * is 2.
     */
    fun countLoginOptions() = (if (socialSignInEnabled) 1 else 0) +
            (if (manifest().isGoogleSignInEnabled) 1 else 0) +
            (if (manifest().isAppleEnabled) 1 else 0)

    fun loginWithGoogle() {
        Logger.logEvent("login_with_google")
        view.showSpinner()
        helper.signInWithGoogle()
    }

    /**
     * Same as onSocialSignIn except that the token travels as appleIdToken.
     */
    fun onAppleSignIn(email: String, idToken: String?, firstName: String, lastName: String) =
            login(email = email, appleIdToken = idToken, firstName = firstName, lastName = lastName)

    fun onFacebookGraphRequestError(errorMessage: String?) {
        Logger.logFailure("facebook_graph_request_failure", mapOf("message" to errorMessage))
        // Falls back to a fixed Facebook error text when no message is given.
        App.showMessage(errorMessage ?: Strings.facebookGraphErrorMessage()) { resetSignIn() }
    }

    fun onFacebookSignInError(errorMessage: String?) {
        Logger.logFailure("sign_in_failure", mapOf("platform" to "facebook", "message" to errorMessage))
        App.showMessage(errorMessage.orEmpty(), Strings.signInErrorTitle()) { resetSignIn() }
    }

    companion object {
        fun isValidEmail(email: String) =
            Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)
    }
}
