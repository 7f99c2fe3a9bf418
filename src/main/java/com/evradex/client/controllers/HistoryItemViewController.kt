/*
 * Handles the actions on one history item's detail screen: saving it to favorites, starting its
 * practice again, showing its songs, deleting it and sharing it. Each action works from the item's
 * sequence id or practice id and hands off to App navigation, SavedPractices, HistoryPage or
 * NewPracticePage.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.views.HistoryItemView
import com.evradex.seconds

class HistoryItemViewController(val item: HistoryItem) : ViewController() {

    override val view = HistoryItemView(this)

    fun addToFavoritesClicked() {
        // If the practice is already saved, nothing new is saved. This screen is popped, and half
        // a second later the start screen switches to saved practices. Half a second after that,
        // the saved practice is opened.
        if (SavedPractices.isSaved(item.sequenceId)) {
            App.popViewController()
            App.runAfter(seconds(0.5)) {
                StartViewController.goToSavedPracticesPage()
                App.runAfter(seconds(0.5)) {
                    App.pushViewController(SavedPracticeViewController(item.sequenceId))
                }
            }
        } else {
            Logger.logEvent("save_practice", mapOf(
                "sequenceId" to item.sequenceId,
                "from" to "history item"
            ))
            // The spinner stays up until savePractice reports back. On success it is hidden, the
            // screen is popped and the saved-practices page is shown. On failure, hiding the
            // spinner is passed to the pop call instead.
            view.showSpinner()
            SavedPractices.savePractice(item.sequenceId) { success ->
                if (success) {
                    view.hideSpinner()
                    App.popViewController()
                    StartViewController.goToSavedPracticesPage()
                } else {
                    App.popViewController {
                        view.hideSpinner()
                    }
                }
            }
        }
    }

    /**
     * The playlist default may be null. The visual default is asserted non-null with !!, so a
     * missing default throws here.
     */
    fun onStartPracticeClicked() = NewPracticePage.startPractice(
        sequenceId = item.sequenceId,
        playlistTypeId = SequenceSettings.getGlobalDefaultId(SequenceSettingType.PLAYLIST_TYPE),
        visualTypeId = SequenceSettings.getGlobalDefaultId(SequenceSettingType.VISUAL_TYPE)!!
    )

    fun playlistClicked() = App.pushViewController(
        PlaylistViewController(item.songs)
    )

    fun removeFromHistoryClicked() = App.alert(
        title = Strings.removeFromHistoryTitle,
        message = Strings.removeFromHistoryMessage,
        negativeButton = AlertAction(Strings.cancel),
        positiveButton = AlertAction(Strings.delete) {
            // Deletion only runs from the alert's positive button. The history page is refreshed
            // before this screen is popped.
            Logger.logEvent("history_item_deleted", mapOf("practiceId" to item.practiceId))
            HistoryPage.deletePractice(item.practiceId)
            HistoryPage.refreshPage()
            App.popViewController()
        }
    )

    fun shareClicked() = App.share(item.sequenceId)
}
