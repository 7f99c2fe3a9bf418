/*
 * Builds an Android sign-in screen in code: a background, a full-size blank view that takes taps,
 * a top block of optional header and subtitle labels, and a form pinned to the bottom with social
 * sign-in buttons, email and password fields, a submit button and, when not signing up, a
 * forgot-password button. Every button tap is handed straight to the SignInViewController, while
 * the view itself handles focus. When either field gains focus, onFocusChange lifts the form and
 * fades out the labels and social row; when neither field has focus, it hides the keyboard and
 * fades them back in. The controller reads the typed text through getEmail and getPassword and
 * toggles the spinner.
 */
package com.evradex.client.views

import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.backgroundImageView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.currentActivity
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.standardMargin
import com.evradex.client.widget.textInputBackground
import org.jetbrains.anko.backgroundDrawable
import com.evradex.seconds

/**
 * The controller is a plain constructor parameter, not a property, so it is reached only through
 * the callbacks captured while root is built.
 */
class SignInView(
    controller: SignInViewController,
) : AbstractView(), View, android.view.View.OnFocusChangeListener {

    private lateinit var contentLayout: _LinearLayout
    private lateinit var socialLayout: _LinearLayout
    /**
     * These stay null when their source text is null or, for hintLabel, when there are no other
     * login options; onFocusChange skips them through listOfNotNull.
     */
    private var hintLabel: Label? = null
    private var headerLabel: Label? = null
    private var subtitleLabel: Label? = null
    /**
     * Every lateinit view field is assigned inside root's initializer, so each is set once
     * construction finishes and the methods below can rely on it.
     */
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var submitButton: TextButton
    private lateinit var loadingView: android.view.View

    override val root: _RelativeLayout = createRelativeLayout {
        backgroundImageView(Images.backgroundImage)

        // View to receive clicks and dismiss the keyboard
        val clickView = android.view.View(currentActivity())
        LayoutView.initView(clickView)
        view.addView(clickView)
        LayoutView<_RelativeLayout, android.view.View>(clickView).apply {
            matchParent()
            // Clearing focus fires onFocusChange, which hides the keyboard and restores the
            // lowered form.
            view.setOnClickListener {
                clearInputFocus()
            }
        }

        // Large screens get 30 and others 40; the value goes to matchWidth for the top block.
        val margin = if (Util.isLargeScreen()) 30 else 40
        val spacing = 10

        verticalLayout(spacing = spacing) {
            matchWidth(margin)
            alignParentTop(30, preferSafeArea = true)

            // The header shows controller.password when it is non-null; otherwise no label is
            // created and headerLabel stays null.
            headerLabel = controller.password?.let {
                label(it, size = 20, weight = FontWeight.MEDIUM, align = TextAlign.CENTER, color = Color.opaqueWhite, wrapInHtml = true) {
                    wrapContent()
                }
            }

            // The subtitle likewise uses controller.email and stays null when that is null.
            subtitleLabel = controller.email?.let {
                label(it, size = 14, weight = FontWeight.MEDIUM, align = TextAlign.CENTER, color = Color.opaqueWhite, wrapInHtml = true) {
                    wrapContent()
                }
            }
        }

        val contentSpacing = 15
        // The bottom offset of 30 here is the same value onFocusChange restores when neither field
        // has focus.
        contentLayout = verticalLayout(spacing = contentSpacing) {
            alignParentBottom(30)
            wrapContent()

            // The row is always created, even when both manifest flags are off and it holds no
            // buttons, because onFocusChange fades socialLayout unconditionally.
            socialLayout = horizontalLayout(
                spacing = 12,
                horizontalGravity = HorizontalGravity.CENTER_HORIZONTAL,
                verticalGravity = VerticalGravity.CENTER_VERTICAL,
            ) {
                // Each social button is sized to its own image's width and height.
                if (manifest.isGoogleSignInEnabled) {
                    val image = Images.googleSignInImage()
                    val button = ImageButton()
                    LayoutView.initView(button)
                    view.addView(button)
                    LayoutView<_LinearLayout, ImageButton>(button).apply {
                        size(image.width, image.height)
                        onClick(controller::loginWithGoogle)
                        view.setImage(image)
                    }
                }
                if (manifest.isFacebookSignInEnabled) {
                    val image = Images.facebookSignInImage()
                    val button = ImageButton()
                    LayoutView.initView(button)
                    view.addView(button)
                    LayoutView<_LinearLayout, ImageButton>(button).apply {
                        size(image.width, image.height)
                        onClick(controller::loginWithFacebook)
                        view.setImage(image)
                    }
                }
            }

            // The "or" separator appears only when the controller reports at least one login
            // option.
            hintLabel = if (controller.countLoginOptions() > 0) {
                label(Strings.orText(), size = 15, weight = FontWeight.REGULAR, align = TextAlign.CENTER, color = Color.opaqueWhite, wrapInHtml = false) {
                    wrapContent()
                }
            } else null

            // The editor action handler ignores which action fired and always moves to the
            // password field.
            emailInput = loginTextInput {
                hint = Strings.emailHint()
                imeOptions = EditorInfo.IME_ACTION_NEXT
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                onFocusChangeListener = this@SignInView
                setOnEditorActionListener { _, _, _ ->
                    onEmailAction()
                }
            }

            // The password variation masks the text, and the Go key submits through
            // onPasswordAction.
            passwordInput = loginTextInput {
                hint = Strings.passwordHint()
                imeOptions = EditorInfo.IME_ACTION_GO
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                onFocusChangeListener = this@SignInView
                setOnEditorActionListener { _, _, _ ->
                    onPasswordAction()
                }
            }

            // signUp changes only the button text; both cases call loginWithEmailPassword.
            val buttonText = if (controller.signUp) Strings.signUpButton() else Strings.signInButton()
            submitButton = roundedTextButton(
                buttonText,
                size = 16,
                weight = FontWeight.BOLD,
                color = Color.opaqueWhite,
                backgroundColor = Color.blue,
                onClick = controller::loginWithEmailPassword,
            )

            // The forgot-password link is left out for sign-up.
            if (!controller.signUp) {
                textButton(
                    Strings.forgotPassword(),
                    size = 12,
                    weight = FontWeight.MEDIUM,
                    color = Color.opaqueWhite,
                    align = TextAlign.CENTER,
                    onClick = controller::onForgotPasswordClicked,
                )
            }
        }

        // The spinner is the last child, so it draws over everything; showSpinner and hideSpinner
        // toggle it.
        loadingView = fullScreenSpinner()
    }

    /**
     * Clearing whichever field has focus makes Android call onFocusChange, which drops the form
     * and hides the keyboard.
     */
    private fun clearInputFocus() {
        if (emailInput.hasFocus()) {
            emailInput.clearFocus()
        }
        if (passwordInput.hasFocus()) {
            passwordInput.clearFocus()
        }
    }

    /**
     * Extends the linear layout's builder so it can be called inside verticalLayout: it creates
     * the field, adds it, applies the shared height, margin, padding, text size and background,
     * then runs init last so callers can override any of these.
     */
    private fun LayoutView<*, out _LinearLayout>.loginTextInput(init: CustomEditText.() -> Unit): CustomEditText {
        val input = CustomEditText(view.context)
        LayoutView.initView(input)
        view.addView(input)
        LayoutView<_LinearLayout, CustomEditText>(input).apply {
            height = 50
            endMargin = standardMargin()
            paddingRight = 25
            viewApply {
                textSize = 14f
                backgroundDrawable = textInputBackground(25, Color.whiteFaint)
                init()
            }
        }
        return input
    }

    // Moves focus from the email field to the password field
    private fun onEmailAction(): Boolean {
        passwordInput.requestFocus()
        return true
    }

    // Submits the form from the password field
    private fun onPasswordAction(): Boolean {
        // Focus is cleared before the click so the form drops and the keyboard hides before login
        // starts.
        passwordInput.clearFocus()
        submitButton.performClick()
        return true
    }

    /**
     * Serves as the focus listener for both fields; it ignores its arguments and rechecks both, so
     * the layout follows whether any field is focused, not which one changed.
     */
    override fun onFocusChange(view: android.view.View?, hasFocus: Boolean) {
        val focused = emailInput.hasFocus() || passwordInput.hasFocus()
        // For example, focusing either field sets the margin to 310, lifting the form above the
        // keyboard; losing focus on both resets it to 30, the value set by alignParentBottom.
        contentLayout.toLayoutView().bottomMargin = if (focused) 310 else 30
        contentLayout.requestLayout()
        // listOfNotNull drops labels that were never created.
        // The lifted form covers them, so they fade out while a field is focused and back in after.
        val views = listOfNotNull(headerLabel, subtitleLabel, socialLayout, hintLabel)
        if (focused) {
            views.forEach { it.fadeOut(SignInViewConstants.fadeDuration) }
        } else {
            // The keyboard is hidden only when neither field is focused, so moving between fields
            // leaves it up.
            val inputMethodManager = currentActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(root.windowToken, 0)
            views.forEach { it.fadeIn(SignInViewConstants.fadeDuration) }
        }
    }

    /**
     * Gives the controller a way to put the cursor in the email field, which also lifts the form
     * through onFocusChange.
     */
    fun focusEmailField() {
        emailInput.requestFocus()
    }

    fun hideSpinner() {
        loadingView.hide()
    }

    fun showSpinner() {
        loadingView.show()
    }

    /**
     * Both getters read the live field text, so they return an empty string when nothing is typed.
     */
    fun getEmail(): String = emailInput.text.toString()
    fun getPassword(): String = passwordInput.text.toString()

    // Property form of getEmail(); its JVM getter name keeps it apart from the function.
    @get:JvmName("emailText")
    val email get() = getEmail()
}

/**
 * fadeDuration is shared by the fade-out and fade-in in onFocusChange, so both last a quarter
 * second.
 */
object SignInViewConstants {
    private val formWidth = 380
    val margin = 50
    val fadeDuration = 0.25.seconds
}
