package com.evradex.client.widget

import android.content.Context
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import com.evradex.client.singleton.activity

/**
 * The app's text input field.
 */
class CustomEditText(context: Context) : EditText(context)

/**
 * init runs before the field is added, as in the other builders.
 */
fun ViewManager.customEditText(init: CustomEditText.() -> Unit): CustomEditText {
    val editText = CustomEditText(activity)
    editText.init()
    addView(editText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return editText
}
