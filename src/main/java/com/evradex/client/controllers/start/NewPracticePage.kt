/*
 * Drives the new-practice start screen. It gathers the selected sequence settings into a
 * GenerateRequest, routes the advanced-options click by platform, and guards every practice start
 * with connectivity, membership and health-waiver checks. Both start entry points wrap their App
 * call in a lambda and hand it to startPractice(action). That method calls itself again after the
 * purchase or waiver screen reports back, so each check is made afresh.
 */
package com.evradex.client.controllers.start

import com.evradex.client.MANIFEST
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.SequenceSetting
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.AdvancedOptionsViewController
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.views.start.NewPracticePageView

object NewPracticePage : Page {

    override val view = NewPracticePageView()

    /**
     * view is declared above this block, so it is already built when refreshPage uses it; swapping
     * the two would leave view null here.
     */
    init {
        refreshPage()
    }

    override fun refreshPage() {
        view.refreshView()
    }

    override val shouldDisplay: Boolean
        get() = MANIFEST.displayNewPracticePage

    override val title: String
        get() = MANIFEST.newPracticePageTitle

    /**
     * Every field is the option chosen for its type, or its default when none was chosen.
     */
    fun generateRequest(): GenerateRequest {
        val category = SequenceSettings.getSelectedId(SequenceSettingType.CATEGORY)
        val level = SequenceSettings.getSelectedId(SequenceSettingType.LEVEL)
        val pace = SequenceSettings.getSelectedId(SequenceSettingType.PACE)
        val length = SequenceSettings.getSelectedId(SequenceSettingType.LENGTH)
        val focusArea = SequenceSettings.getSelectedId(SequenceSettingType.FOCUS_AREA)
        val verbosity = SequenceSettings.getSelectedId(SequenceSettingType.VERBOSITY)
        val playlistType = SequenceSettings.getSelectedId(SequenceSettingType.PLAYLIST_TYPE)
        val savasanaLength = SequenceSettings.getSelectedId(SequenceSettingType.SAVASANA_LENGTH)
        val visualType = SequenceSettings.getSelectedId(SequenceSettingType.VISUAL_TYPE)
        val voiceActor = SequenceSettings.getSelectedId(SequenceSettingType.VOICE_ACTOR)
        val intervalLength = SequenceSettings.getSelectedId(SequenceSettingType.INTERVAL_LENGTH)
        val recoveryLength = SequenceSettings.getSelectedId(SequenceSettingType.RECOVERY_LENGTH)
        val upperBody = SequenceSettings.getSelectedId(SequenceSettingType.UPPER_BODY_LEVEL)
        val lowerBody = SequenceSettings.getSelectedId(SequenceSettingType.LOWER_BODY_LEVEL)
        // Named arguments let the fields be listed in an order unlike the local reads without any
        // risk of mixing values up.
        return GenerateRequest(
            category = category,
            level = level,
            pace = pace,
            length = length,
            focusArea = focusArea,
            verbosity = verbosity,
            voiceActor = voiceActor,
            savasanaLength = savasanaLength,
            intervalLength = intervalLength,
            recoveryLength = recoveryLength,
            playlistType = playlistType,
            visualType = visualType,
            upperBodyLevel = upperBody,
            lowerBodyLevel = lowerBody
        )
    }

    fun moreOptionsClicked() {
        Logger.logEvent("more_options_selected")
        // On web the advanced settings open and close inline in this view, while other platforms
        // push a separate screen.
        if (App.platform == Platform.WEB) {
            view.toggleAdvancedSettings()
        } else {
            App.pushViewController(AdvancedOptionsViewController())
        }
    }

    fun settingsToDisplay(): List<SequenceSetting> {
        // Only manifest settings whose type has at least two options are kept, so a type with a
        // single option, or none, gets no selector.
        return MANIFEST.sequenceSettings.filter { setting -> SequenceSettings.getOptions(setting.type).size > 1 }
    }

    fun startPracticeClicked() {
        startPractice {
            App.startNewPractice()
        }
    }

    fun startPractice(sequenceId: String, playlistTypeId: Int?, visualTypeId: Int) {
        startPractice {
            App.startPractice(sequenceId, playlistTypeId, visualTypeId)
        }
    }

    /**
     * The checks run in order (offline, membership, waiver), and the first one that blocks returns
     * without running action.
     */
    fun startPractice(action: () -> Unit) {
        if (Network.isOffline()) {
            App.showMessage(Strings.noConnection)
            return
        }

        if (MANIFEST.displayMembershipOnStartClicked) {
            // The callback re-enters startPractice only if the flag reads false when it runs;
            // otherwise nothing starts and the purchase screen is not opened again.
            App.goToPurchase {
                if (!MANIFEST.displayMembershipOnStartClicked) {
                    startPractice(action)
                }
            }
            return
        }

        if (HealthWaiverViewController.waiverAccepted()) {
            Logger.logEvent("start_new_practice")
            action()
            return
        }

        // The waiver callback re-enters only once the waiver reads as accepted, so a dismissed
        // waiver leaves the practice unstarted.
        App.pushViewController(HealthWaiverViewController {
            if (HealthWaiverViewController.waiverAccepted()) {
                startPractice(action)
            }
        })
    }

    fun selectorClicked(setting: SequenceSetting) {
        Logger.logClick(setting.type.toString())
        // The chosen option is stored before the start view is refreshed, so the refresh shows the
        // new selection.
        App.pushViewController(SelectorViewController(setting.type) {
            SequenceSettings.onSelect(setting.type, it)
            StartViewController.refreshView()
        })
    }
}
