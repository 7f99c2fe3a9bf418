/*
 * Builds the welcome screen once, when the view is constructed. It stacks a background image, a
 * logo pinned near the top, an optional welcome message under the logo, and a full-width bottom
 * column of two rounded buttons that pass sign-up and log-in to the controller. The full-screen
 * spinner is added last, so it draws above everything else.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.background
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.image
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.fullWidth

class WelcomeView(private val controller: WelcomeViewController) : AbstractView(), View {
    /**
     * Assigned while root is being built and refers to the spinner added at the end of the
     * builder.
     */
    private lateinit var attachedView: android.view.View

    override val root = createRelativeLayout {
        background(Images.backgroundImage)
        val logo = image(Images.logo) {
            centerHorizontal()
            alignParentTop(40, true)
        }
        // The label is created only when the manifest supplies non-null text; otherwise nothing
        // sits under the logo and the bottom buttons are unaffected.
        val welcomeText = manifest().welcomeText
        if (welcomeText != null) {
            label(
                welcomeText,
                size = 20,
                weight = FontWeight.REGULAR,
                color = Color.opaqueWhite,
                adjustsFontSize = true
            ) {
                below(logo, 36)
                centerHorizontal()
            }
        }
        verticalLayout(spacing = 15) {
            alignParentBottom(30)
            width(fullWidth)
            roundedTextButton(Strings.signUp, SignInViewConstants.margin, controller::showSignUp)
            roundedTextButton(
                Strings.logIn,
                backgroundColor = Color.ofWhite(0.3),
                height = SignInViewConstants.margin,
                onClick = controller::showSignIn
            )
        }
        attachedView = fullScreenSpinner()
    }
}
