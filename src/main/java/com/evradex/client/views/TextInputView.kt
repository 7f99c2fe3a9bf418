/*
 * Builds a one-field text entry page whose title, label and starting value come from the
 * controller, and sends every user action back to it. The header, field, save button and cancel
 * button are stacked top to bottom, each placed below the previous one. The keyboard's done action
 * and the save button both submit, and the header's back action and the cancel button both call
 * onBackClicked.
 */
package com.evradex.client.views

import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.blurView
import com.evradex.client.widget.dip
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.settingsFormField
import com.evradex.client.widget.settingsCancelButton
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.horizontalMargin

/**
 * Page with a header, a single [SettingsFormField], a save button and a button that goes back.
 */
class TextInputView(
    private val controller: TextInputViewController
) : AbstractView(), View {
    override val root = _RelativeLayout(activity)

    /**
     * Is lateinit because the submit lambda below refers to this field before its assignment
     * finishes; that lambda only runs after init has completed.
     */
    private lateinit var textField: SettingsFormField

    init {
        root.blurView()

        val pageHeader = root.pageHeader(controller.title) { controller.onBackClicked() }

        textField = root.settingsFormField(controller.inputLabel,
            editorOptions = EditorInfo.IME_ACTION_DONE,
            onSubmitFn = {
                textField.clearFocus()
                submitClicked()
            },
            init = {
                controller.initialValue?.let {
                    // A null initial value leaves the field's text untouched.
                    setText(it)
                }
            }
        ).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                below(pageHeader)
                topMargin = dip(60)
                horizontalMargin = dip(horizontalContentGutter)
            }
        }


        // Is created after the field because its below(textField) rule needs the field to exist
        // already.
        val saveButton = root.roundedTextButton(
            Strings.save,
            lparams = {
                below(textField)
                horizontalMargin = dip(horizontalContentGutter)
            }
        ) {
            setOnClickListener { submitClicked() }
        }

        root.settingsCancelButton(
            lparams = {
                below(saveButton)
                horizontalMargin = dip(horizontalContentGutter)
            }
        ) {
            setOnClickListener { controller.onBackClicked() }
        }
    }

    /**
     * Reads the field's text at the moment of the click, so any edits made after init are
     * included.
     */
    private fun submitClicked() = controller.submitClicked(textField.getText())
}
