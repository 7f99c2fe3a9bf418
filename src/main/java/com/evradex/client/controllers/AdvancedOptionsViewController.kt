package com.evradex.client.controllers

import com.evradex.client.MANIFEST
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
     * Built once when the controller is created: the new-practice page's settings followed by the
     * manifest's sequence settings.
     */
    val settings = NewPracticePage.settingsToDisplay() + MANIFEST.sequenceSettings()

    override val view = AdvancedOptionsView(this)

    fun onSelectorClicked(setting: SequenceSetting) {
        Logger.logClick(setting.name)
        // The selection is applied globally, so both this screen and the start pages are refreshed
        // to show it.
        App.pushViewController(
            SelectorViewController(
                type = setting.type,
                selected = {
                    SequenceSettings.onSelect(setting.type, it)
                    view.refreshView()

                    StartViewController.reloadPages()
                }
            )
        )
    }
}
