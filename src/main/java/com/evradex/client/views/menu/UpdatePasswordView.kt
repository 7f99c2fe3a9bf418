/*
 * Builds a password form on a blurred relative layout: a header, an optional message, two password
 * fields, submit and cancel buttons, and a full-screen spinner. Back, cancel and submit actions
 * are passed to UpdatePasswordViewController. The typed values are exposed through password and
 * confirmPassword, and the spinner is toggled with showSpinner and hideSpinner. Both fields are
 * lateinit and assigned while root is built, so the getters only work once construction has
 * finished.
 */
package com.evradex.client.views.menu

import android.view.Gravity
import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.AndroidView
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.blurView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.genId
import com.evradex.client.widget.hide
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.settingsFormField
import com.evradex.client.widget.show
import com.evradex.client.widget.settingsCancelButton
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class UpdatePasswordView(private val controller: UpdatePasswordViewController) : AbstractView(), com.evradex.client.View {
    private lateinit var passwordField: SettingsFormField
    private lateinit var confirmPasswordField: SettingsFormField
    /**
     * Assigned inside the root builder, after the form, rather than at this declaration.
     */
    private val spinner: AndroidView

    override val root: _RelativeLayout = _RelativeLayout(activity).apply {
        blurView()
        relativeLayout {
            genId()
            // The title depends on MANIFEST.hasPassword, with the alternate title used when it is
            // false. The header's back action goes to the same controller call as the cancel
            // button.
            val passwordHeaderView = pageHeader(if (!MANIFEST.hasPassword) Strings.alternatePasswordTitle else Strings.updatePasswordTitle) {
                controller.onBackClicked()
            }
            val unlinkMessage = controller.unlinkMessage
            // This is the anchor for the first password field: the message label when the
            // controller supplies unlinkMessage, otherwise the header. That way the field sits
            // directly below whichever view is present.
            val topView =
                    if (unlinkMessage != null) {
                        Label(false).also {
                            // The label is added by hand with wrap-content params; the following
                            // lparams block then attaches the rules that position it below the
                            // header.
                            addView(it, ViewGroup.LayoutParams(wrapContent, wrapContent))
                            it.genId()
                            it.setText(unlinkMessage)
                        }.lparams {
                            bottomMargin = dip(40)
                            gravity = Gravity.CENTER_HORIZONTAL
                            below(passwordHeaderView)
                            horizontalMargin = dip(horizontalContentGutter)
                        }
                    } else passwordHeaderView
            passwordField =
                    settingsFormField(
                            inputLabel = Strings.passwordHint(),
                            keyboardType = CommonKeyboardType.PASSWORD,
                            editorOptions = 5,
                            onSubmitFn = { confirmPasswordField.requestFocus() }
                    ).lparams {
                        below(topView)
                        horizontalMargin = dip(horizontalContentGutter)
                    }
            confirmPasswordField =
                    settingsFormField(
                            inputLabel = Strings.confirmPasswordHint,
                            keyboardType = CommonKeyboardType.PASSWORD,
                            editorOptions = 6,
                            onSubmitFn = {
                                confirmPasswordField.clearFocus()
                                controller.onSubmitClicked()
                            }
                    ).lparams {
                        below(passwordField)
                        horizontalMargin = dip(horizontalContentGutter)
                    }
            val submitButton = roundedTextButton(
                    text = controller.buttonText,
                    lparams = {
                        below(confirmPasswordField)
                        horizontalMargin = dip(horizontalContentGutter)
                    },
                    init = {
                        setOnClickListener { controller.onSubmitClicked() }
                    }
            )
            settingsCancelButton(
                    lparams = {
                        below(submitButton)
                        horizontalMargin = dip(horizontalContentGutter)
                    },
                    init = {
                        setOnClickListener { controller.onBackClicked() }
                    }
            )
        }
        // Created after the form container, so it is a later child of root and is drawn above the
        // form.
        spinner = fullScreenSpinner()
    }

    /**
     * These only toggle the spinner's visibility; the spinner stays in the layout either way.
     */
    fun showSpinner() = spinner.show()
    fun hideSpinner() = spinner.hide()

    /**
     * Each read returns the field's current text. Nothing here trims the values or checks that
     * they match.
     */
    val password get() = passwordField.getText()
    val confirmPassword get() = confirmPasswordField.getText()
}
