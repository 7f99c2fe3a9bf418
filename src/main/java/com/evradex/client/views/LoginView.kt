/*
 * Builds the Android login screen in code with Anko, layering a full-screen background, logo,
 * title, an optional skip icon, two bottom-aligned button panels and a spinner inside one
 * RelativeLayout. The front panel offers email, Facebook and Google sign-in, and its email button
 * cross-fades to the back panel, which holds the email and password fields plus the
 * forgot-password, submit and back buttons. Every button forwards its click to
 * LoginViewController, except the email and back buttons, which only switch panels. The controller
 * can read the typed credentials through the email and password getters and toggle the spinner,
 * while focus changes on either field raise the back panel by 210dp.
 */
package com.evradex.client.views

import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.Color
import com.evradex.client.Colors
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.singleton.activity
import com.evradex.client.value
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.Icon
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.dip
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.genId
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setBgImage
import com.evradex.client.widget.setImg
import com.evradex.client.widget.setTxtColor
import com.evradex.client.widget.show
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.above
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements OnFocusChangeListener itself so both text fields can share this one listener.
 */
class LoginView(controller: LoginViewController) : AbstractView(), View, OnFocusChangeListener {
    override val root = _RelativeLayout(activity)

    /**
     * These three vals are assigned only inside init, where the views are built.
     */
    private val front: android.view.View
    private val back: android.view.View
    private val spinner: android.view.View

    val email: String get() = emailField.text.toString()
    val password: String get() = passwordField.text.toString()

    /**
     * The visibility of back changes only through show() in showEmailView and hide() in the end
     * action of hideEmailView's fade, so this can still read true during that 150 ms fade-out.
     */
    val isEmailVisible: Boolean
        get() = back.visibility == android.view.View.VISIBLE

    /**
     * Declared lateinit because the fields are created inside the back panel's builder block in
     * init.
     */
    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText

    private lateinit var backTextButton: TextButton

    /**
     * Cross-fades over 150 ms. Front is hidden only once its alpha reaches 0, while back is shown
     * first at the alpha of 0 set in init and then faded up to 1.
     */
    private fun showEmailView() {
        front.animate()
                .alpha(0f)
                .withEndAction { front.hide() }
                .setDuration(150)
                .start()
        back.show()
        back.animate()
                .alpha(1f)
                .setDuration(150)
                .start()
    }

    /**
     * Focus is cleared before the fade so the panel does not stay raised by onFocusChange after it
     * is hidden.
     */
    fun hideEmailView() {
        emailField.clearFocus()
        passwordField.clearFocus()
        front.show()
        front.animate()
                .alpha(1f)
                .setDuration(150)
                .start()
        back.animate()
                .alpha(0f)
                .withEndAction { back.hide() }
                .setDuration(150)
                .start()
    }

    fun hideSpinner() {
        spinner.hide()
    }

    fun showSpinner() {
        spinner.show()
    }

    companion object {
        /**
         * Adds a full-width, 54dp-high button with 5dp rounded corners, pinned to the parent's
         * bottom. The bottomMargin stacks buttons: in front, margins of 30, 109 and 188 put the
         * buttons at 30–84, 109–163 and 188–242 dp from the bottom, leaving 25dp gaps.
         */
        private fun createFatButton(layout: _RelativeLayout, text: String, txtColor: Color? = null, img: Image? = null, bgColor: Color, bottomMargin: Int, onClick: () -> Unit): TextButton {
            val button = TextButton(true).apply {
                layout.addView(this, ViewGroup.LayoutParams(wrapContent, wrapContent))
                // The id is needed because the optional image below aligns itself to button.id,
                // and a missing id makes that code throw AnkoException.
                genId()
                setText(text)
                if (txtColor != null) setTxtColor(txtColor)
                textSize = 14f
                backgroundDrawable = GradientDrawable().apply {
                    cornerRadius = context.dip(5).toFloat()
                    setColor(bgColor.value)
                }
                textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
                gravity = Gravity.CENTER

                setOnClickListener { onClick() }
                // Replaces the plain params given to addView with RelativeLayout params, so the
                // bottom rule can apply.
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    height = layout.dip(54)
                    width = matchParent
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    this.bottomMargin = bottomMargin
                }
            }
            // The icon is added after the button, so it draws on top of it. It is aligned 45dp in
            // from the button's left edge and 2dp up from its bottom.
            if (img != null) {
                layout.imageView {
                    setImg(img)
                }.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    val leftId = button.id
                    if (leftId == android.view.View.NO_ID) throw AnkoException("Id is not set for $button")
                    addRule(RelativeLayout.ALIGN_LEFT, leftId)
                    leftMargin = layout.dip(45)
                    val bottomId = button.id
                    if (bottomId == android.view.View.NO_ID) throw AnkoException("Id is not set for $button")
                    addRule(RelativeLayout.ALIGN_BOTTOM, bottomId)
                    this.bottomMargin = layout.dip(2)
                }
            }
            return button
        }

        /**
         * Stacks views upward from belowView. A 1dp divider sits 15dp above it and a 47dp
         * background sits on the divider, so together they span 48dp. The 48dp field, also placed
         * 15dp above belowView, covers exactly that span. The field is returned so a later call
         * can stack another field above it.
         */
        private fun createTextField(layout: _RelativeLayout, belowView: android.view.View, init: EditText.() -> Unit): CustomEditText {
            val divider = layout.view {
                genId()
                setBgColor(Colors.light())
            }
            divider.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = matchParent
                height = layout.dip(1)
                above(belowView)
                bottomMargin = layout.dip(15)
            }
            val fieldBackground = layout.view {
                setBgColor(Colors.fieldBackground())
            }
            fieldBackground.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = matchParent
                height = layout.dip(47)
                above(divider)
            }
            // init runs after the defaults, so the caller can override any of them.
            val field = layout.ankoView({ CustomEditText(it) }, 0) {
                genId()
                textSize = 17f
                singleLine = true
                backgroundResource = android.R.color.transparent
                init()
            }
            field.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = matchParent
                horizontalMargin = layout.dip(10)
                height = layout.dip(48)
                above(belowView)
                bottomMargin = layout.dip(15)
            }
            return field
        }
    }

    /**
     * Children are added in drawing order, and each later child draws above the earlier ones.
     */
    init {
        root.apply {
            imageView {
                setImg(Images.loginBackground())
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Being clickable, the background takes touches that land on empty parts of the
                // screen.
                isClickable = true
            }.lparams(matchParent, matchParent)
            val logo = imageView {
                genId()
                setImg(Images.logo)
            }.lparams {
                width = context.dip(223)
                height = context.dip(39)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = context.dip(60)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            // The skip icon appears only when MANIFEST.allowSkipLogin is set. With no position
            // rules, it sits at the top-left with 24dp and 8dp margins.
            if (MANIFEST.allowSkipLogin) {
                ankoView({ Icon(it) }, 0) {
                    setBgImage(Images.skipIcon)
                    setOnClickListener { controller.skipClicked() }
                }.lparams {
                    width = context.dip(50)
                    height = context.dip(50)
                    topMargin = context.dip(24)
                    leftMargin = context.dip(8)
                }
            }
            // The title is added with plain params first, and lparams then swaps them for
            // RelativeLayout params that place it 12dp below the logo.
            val title = TextButton(false)
            addView(title, ViewGroup.LayoutParams(wrapContent, wrapContent))
            title.text = Strings.loginTitle()
            title.textSize = 18f
            title.lparams {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                below(logo)
                topMargin = context.dip(12)
            }
            // Front (315×240dp, 12dp off the bottom) and back (315×300dp) are both centred and
            // bottom-aligned, so they overlap and are swapped by the cross-fade.
            front = relativeLayout {
                genId()
                createFatButton(this, Strings.emailLogin(), bgColor = Colors.primary(), bottomMargin = context.dip(30), onClick = { showEmailView() })
                createFatButton(this, Strings.facebookLogin(), img = Images.facebookLogo(), bgColor = Colors.facebook(), bottomMargin = context.dip(109), onClick = controller::facebookClicked)
                createFatButton(this, Strings.googleLogin(), txtColor = Colors.googleText(), img = Images.googleLogo(), bgColor = Colors.light(), bottomMargin = context.dip(188), onClick = controller::googleClicked)
            }.lparams {
                width = context.dip(315)
                height = context.dip(240)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = context.dip(12)
            }
            back = relativeLayout {
                // Back starts transparent and gone, matching the fade from 0 in showEmailView.
                alpha = 0f
                visibility = android.view.View.GONE

                // With the back button at 14dp and 54dp tall, its top reaches 68dp, so submit at a
                // 68dp margin sits directly on it with no gap.
                backTextButton = createFatButton(this, Strings.back(), bgColor = Colors.secondary(), bottomMargin = context.dip(14), onClick = { hideEmailView() })
                val submit = createFatButton(this, Strings.submit(), bgColor = Colors.primary(), bottomMargin = context.dip(68), onClick = controller::submitClicked)

                // Placed 18dp above submit and 13dp from the left edge, this view serves as the
                // anchor for the fields above it.
                val forgotPasswordButton = TextButton(false)
                addView(forgotPasswordButton, ViewGroup.LayoutParams(wrapContent, wrapContent))
                forgotPasswordButton.genId()
                forgotPasswordButton.text = Strings.forgotPassword()
                forgotPasswordButton.textSize = 13f
                forgotPasswordButton.setOnClickListener { controller.forgotPasswordClicked() }
                forgotPasswordButton.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    leftMargin = context.dip(13)
                    above(submit)
                    bottomMargin = context.dip(18)
                }

                // Password is built before email because email's builder uses passwordField as its
                // belowView.
                passwordField = createTextField(this, forgotPasswordButton) {
                    hint = Strings.passwordHint()
                    imeOptions = EditorInfo.IME_ACTION_GO
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    setOnFocusChangeListener(this@LoginView)
                    // The keyboard's Go action clears focus and then clicks submit, reaching
                    // controller.submitClicked by the same path as a tap.
                    setOnEditorActionListener { _, _, _ ->
                        passwordField.clearFocus()
                        submit.performClick()
                        true
                    }
                }

                emailField = createTextField(this, passwordField) {
                    hint = Strings.emailHint()
                    imeOptions = EditorInfo.IME_ACTION_NEXT
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    setOnFocusChangeListener(this@LoginView)
                    // The Next action moves focus to the password field, which keeps the panel
                    // raised.
                    setOnEditorActionListener { _, _, _ ->
                        passwordField.requestFocus()
                        true
                    }
                }
            }.lparams {
                width = context.dip(315)
                height = context.dip(300)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // Added last, the spinner draws over every other child.
            spinner = fullScreenSpinner()
        }
    }

    /**
     * Ignores both arguments and reads the fields' current focus, so the same code handles focus
     * gain and loss on either field. The as? cast leaves the margin untouched if the params are
     * not MarginLayoutParams.
     */
    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        // Moves the email form up while one of its fields has focus
        (back.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = dip(when {
            emailField.hasFocus() -> 210
            passwordField.hasFocus() -> 210
            else -> 0
        })
        // A margin change takes a new layout to move the form.
        back.requestLayout()
    }

    /**
     * Requesting focus also raises the panel through onFocusChange, but it does not show the back
     * panel itself.
     */
    fun focusEmail() {
        emailField.requestFocus()
    }
}
