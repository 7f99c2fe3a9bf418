/*
 * Lets the user pick one of the manifest's language options. Clicks only move the selection and
 * redraw the view, while submitting stores the choice, refetches the manifest, refreshes the start
 * screen and closes.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.LanguageOption
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.menu.LanguageView

class LanguageViewController : ViewController() {
    val options: List<LanguageOption>
        get() = MANIFEST.languageOptions

    /**
     * Starts at the option whose language equals the current one, or -1 if none does.
     */
    var selectedIndex: Int = options
        .indexOfFirst {
            it.language == Strings.currentLanguage()
        }

    override val view = LanguageView(this)

    fun onItemClicked(index: Int) {
        selectedIndex = index
        view.refreshView()
    }

    /**
     * Backgrounding the app closes the screen without storing the selection.
     */
    override fun onBackgrounded() { onBackClicked() }

    fun onSubmitClicked() {
        // Saved before App.fetchManifest is called, so the new language is already stored.
        UserPrefs.setString(Key.Language, options[selectedIndex].language.name)
        view.showSpinner()
        App.fetchManifest {
            StartViewController.refreshView()
            view.hideSpinner()
            onBackClicked()
        }
    }
}
