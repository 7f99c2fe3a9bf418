/*
 * Lets the user change sequence settings from the advanced-options screen. Clicking a setting logs
 * the click and pushes a selector for that setting's type. A picked option is stored through
 * SequenceSettings, then this view and the start screen are both redrawn.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.SequenceSetting
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.AdvancedOptionsView

class AdvancedOptionsViewController : ViewController() {

    /**
     * Built once when the controller is created: every setting the new-practice page offers, in
     * manifest order.
     */
    val settings = NewPracticePage.settingsToDisplay()

    override val view = AdvancedOptionsView(this)

    fun onSelectorClicked(setting: SequenceSetting) {
        Logger.logClick(setting.label)
        // The callback runs each time an option is picked: the choice is stored first, so both
        // refreshes read the new value.
        App.pushViewController(
            SelectorViewController(
                type = setting.type,
                onOptionSelected = {
                    SequenceSettings.onSelect(setting.type, it)
                    view.refreshView()

                    StartViewController.refreshView()
                }
            )
        )
    }
}
