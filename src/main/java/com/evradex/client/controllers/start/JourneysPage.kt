package com.evradex.client.controllers.start

import com.evradex.client.MANIFEST
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.singleton.App
import com.evradex.client.views.start.JourneysPageView

/**
 * Starts at the first item; being top-level, the value outlives any one view.
 */
internal var internalSelectedItemIndex = 0

/**
 * The Journeys tab, shown in journey mode: the manifest's journeys, one of them selected, and a
 * start button for its next practice.
 */
object JourneysPage : Page {
    override val view = JourneysPageView()

    override val shouldDisplay: Boolean
        get() = MANIFEST.displaySelectJourneyOnStart

    override val title: String
        get() = MANIFEST.journeysPageTitle

    val selectedItemIndex: Int
        get() = internalSelectedItemIndex

    override fun refreshPage() {
        view.refreshView()
    }

    fun onJourneyClicked(index: Int) {
        internalSelectedItemIndex = index
        refreshPage()
    }

    /**
     * Journey mode's start: shows this page with the selected journey.
     */
    fun startJourney() {
        StartViewController.goToPage(this)
    }

    /**
     * Starts the selected journey's first practice not yet completed, in the chosen voice, through
     * the New practice page's checks; a journey for members sends others to the membership offer.
     */
    fun startPracticeClicked() {
        val journey = MANIFEST.journeys.getOrNull(internalSelectedItemIndex) ?: return
        if (journey.requiresPro && !MANIFEST.hasProAccess) {
            App.goToPurchase()
            return
        }
        val item = journey.items.firstOrNull { !it.completed } ?: return
        val voiceActorId = SequenceSettings.getSelectedId(SequenceSettingType.VOICE_ACTOR)
        val sequence = item.sequences.firstOrNull { it.voiceActorId == voiceActorId } ?: item.sequences.firstOrNull() ?: return
        NewPracticePage.startPractice(
            sequence.sequenceId,
            SequenceSettings.getSelectedId(SequenceSettingType.PLAYLIST_TYPE),
            SequenceSettings.getSelectedId(SequenceSettingType.VISUAL_TYPE) ?: 0
        )
    }
}
