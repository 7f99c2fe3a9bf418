/*
 * Builds a labelled single-line text input for settings forms as a custom RelativeLayout. The
 * constructor stacks a label, a rounded colored box under it and a transparent EditText placed
 * over that box, so the box acts as the input's background. Callers read and write the entered
 * value through getText and setText, and every editor action from the keyboard calls the supplied
 * submit callback. The settingsFormField extension creates the field, attaches it to a parent
 * layout and then runs an optional configuration block.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import com.evradex.client.Colors
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.singleton.activity
import com.evradex.client.value
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

@SuppressLint("ViewConstructor")
class SettingsFormField(inputLabel: String, keyboardType: CommonKeyboardType, editorOptions: Int, onSubmitFn: () -> Unit)
  : _RelativeLayout(activity) {

  /**
   * Assigned once in init, and the only path getText and setText use to reach the input.
   */
  private val editText: EditText

  fun getText(): String = editText.text.toString()

  fun setText(text: String) {
    editText.setText(text)
  }

  init {
    genId()

    val label = Label(true)
    addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
    label.apply {
      genId()
      text = inputLabel
      bgColor = Colors.fieldColor
      textSize = 14f
      typeface = Fonts.labelTypeface
    }.lparams {
      bottomMargin = dip(10)
      alignParentLeft()
    }

    // rounded box drawn behind the text input
    view {
      genId()
      backgroundDrawable = GradientDrawable().apply {
        cornerRadius = dip(3).toFloat()
        setColor(Colors.fieldColor.value)
      }
    }.lparams {
      width = matchParent
      height = dip(47)
      bottomMargin = dip(30)
      below(label)
    }

    // The box and the EditText are both laid out below(label), so they overlap. The transparent
    // background lets the rounded box show behind the text, and the 10dp horizontal margin keeps
    // the text inside the box's edges.
    editText = customEditText {
      genId()
      textSize = 17f
      singleLine = true
      backgroundResource = android.R.color.transparent
      // PASSWORD masks the typed characters, EMAIL_ADDRESS adds the email variation, and DEFAULT
      // is plain text.
      inputType = when (keyboardType) {
        CommonKeyboardType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        CommonKeyboardType.EMAIL_ADDRESS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        CommonKeyboardType.DEFAULT -> InputType.TYPE_CLASS_TEXT
      }
      setTextColor(Color.DKGRAY)
      imeOptions = editorOptions
      // any editor action submits the form
      setOnEditorActionListener { _, _, _ ->
        onSubmitFn()
        // Returning true marks the action as handled, so the editor skips its own default handling
        // for it.
        true
      }
    }.lparams {
      width = matchParent
      horizontalMargin = dip(10)
      height = dip(48)
      bottomMargin = dip(30)
      below(label)
    }
  }
}

fun _RelativeLayout.settingsFormField(inputLabel: String, keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT, editorOptions: Int, onSubmitFn: () -> Unit,
                                      init: SettingsFormField.() -> Unit = {}): SettingsFormField {
  val settingsFormField = SettingsFormField(inputLabel, keyboardType, editorOptions, onSubmitFn)
  // The field is attached to this parent before init runs, so the init block sees a view that
  // already has a parent.
  addView(settingsFormField)
  settingsFormField.init()
  return settingsFormField
}
