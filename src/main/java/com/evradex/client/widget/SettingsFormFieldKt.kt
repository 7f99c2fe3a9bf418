@file:JvmName("SettingsFormFieldKt")

package com.evradex.client.widget

import com.evradex.client.controllers.CommonKeyboardType
import org.jetbrains.anko._RelativeLayout

fun _RelativeLayout.settingsFormField(inputLabel: String, keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT, editorOptions: Int, onSubmitFn: () -> Unit,
                                      init: SettingsFormField.() -> Unit = {}): SettingsFormField {
  val settingsFormField = SettingsFormField(inputLabel, keyboardType, editorOptions, onSubmitFn)
  // Added to the parent before init runs, so lparams set inside init apply to this layout.
  addView(settingsFormField)
  settingsFormField.init()
  return settingsFormField
}
