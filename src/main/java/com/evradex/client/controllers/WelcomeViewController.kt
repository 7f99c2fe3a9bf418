/*
 * Welcome screen that pushes a SignInViewController in sign-in or sign-up mode and hands it the
 * same success callback. For sign-up, when the manifest's onboarding config asks for it,
 * onboarding is shown first and the sign-up screen is pushed only from its completion block.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.views.WelcomeView

class WelcomeViewController(private val onSignInSuccess: () -> Unit = {}) : ViewController() {
    override val view: WelcomeView = WelcomeView(this)

    fun showSignIn() {
        App.pushViewController(SignInViewController(isSignUp = false, onSuccess = onSignInSuccess))
    }

    fun showSignUp() {
        val onboardingConfig = manifest().onboardingConfig

        // A null config skips onboarding and goes straight to the sign-up screen.
        if (onboardingConfig != null && onboardingConfig.showBeforeLogin) {
            StartViewController.showOnboarding {
                App.pushViewController(SignInViewController(isSignUp = true, onSuccess = onSignInSuccess))
            }
        } else {
            App.pushViewController(SignInViewController(isSignUp = true, onSuccess = onSignInSuccess))
        }
    }
}
