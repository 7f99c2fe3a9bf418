/*
 * Backs a text input screen that closes itself and hands the entered text to the caller's
 * callback.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.App
import com.evradex.client.views.TextInputView

class TextInputViewController(
    val title: String,
    val inputLabel: String,
    val initialValue: String? = null,
    keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT,
    private val submitCallback: (String) -> Unit,
) : ViewController() {
    override val view = TextInputView(this)

    fun submitClicked(text: String) {
        // Closing first also hides the keyboard, so the callback runs after the screen is
        // dismissed.
        onBackClicked()
        submitCallback(text)
    }

    override fun onBackClicked() {
        App.hideKeyboard()
        super.onBackClicked()
    }
}
