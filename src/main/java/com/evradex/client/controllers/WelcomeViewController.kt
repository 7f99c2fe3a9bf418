package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.App
import com.evradex.client.views.WelcomeView

/**
 * onSignInSuccess is passed unchanged to every sign-in screen opened here; it defaults to doing
 * nothing.
 */
class WelcomeViewController(private val onSignInSuccess: () -> Unit = {}) : ViewController() {
    override val view: WelcomeView = WelcomeView(this)

    fun showSignIn() {
        App.pushController(SignInViewController(signingUp = false, onSignInSuccess = onSignInSuccess))
    }

    fun showSignUp() {
        val onboardingConfig = MANIFEST.onboardingConfig

        // Onboarding runs before sign-up only when configured to; both paths end on the same
        // sign-up screen.
        if (onboardingConfig != null && onboardingConfig.showBeforeLogin) {
            StartViewController.presentSignUp {
                App.pushController(SignInViewController(signingUp = true, onSignInSuccess = onSignInSuccess))
            }
        } else {
            App.pushController(SignInViewController(signingUp = true, onSignInSuccess = onSignInSuccess))
        }
    }

    override fun onStop() {
        App.onStop()
    }
}
