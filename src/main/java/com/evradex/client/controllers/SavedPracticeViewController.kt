/*
 * Drives the detail screen for one saved practice. It turns the view's button handlers into calls
 * on the SavedPractices store, App navigation and event logging. Each property re-reads the
 * practice from SavedPractices on every access, so renames and downloads show up on the next
 * view.refreshView. Starting a practice takes one of three paths: wait for the manifest and retry,
 * play the downloaded file, or ask App to start an online practice. Handlers that change stored
 * data also refresh SavedPracticesPage.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.manifestInitialized
import com.evradex.client.createMediaPlayer
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.SavedPractice
import com.evradex.client.api.SequenceSettingOption
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.views.SavedPracticeView

class SavedPracticeViewController(private val sequenceId: String) : ViewController() {
    /**
     * Throws if SavedPractices has no practice for sequenceId, so it may be read only while the
     * practice is stored.
     */
    val practice: SavedPractice
        get() = SavedPractices.getPractice(sequenceId)!!

    /**
     * Throws when no visual type option has the practice's visualTypeId, for example when the
     * option list is empty.
     */
    val visualTypeOption: SequenceSettingOption
        get() = SequenceSettings.getOptions(SequenceSettingType.VISUAL_TYPE).firstOrNull { it.id == practice.visualTypeId }!!

    override val view = SavedPracticeView(this)

    fun editNameClicked() {
        Logger.logEvent("edit_saved_practice_name", mapOf("sequenceId" to sequenceId))
        App.pushViewController(
            TextInputViewController(
                title = Strings.editNameTitle,
                inputLabel = Strings.nameInputLabel,
                initialValue = practice.name,
                submitCallback = ::finishedEditingName,
            ),
        )
    }

    private fun finishedEditingName(name: String) {
        // Blank or whitespace-only input is ignored and the old name stays.
        if (name.isNotBlank()) {
            SavedPractices.renamePractice(sequenceId, name)
            SavedPracticesPage.refreshPage()
            view.refreshView()
        }
    }

    fun onStartPracticeClicked() {
        Logger.logEvent("start_saved_practice", mapOf("sequenceId" to sequenceId))
        when {
            // The click is deferred to App.whenReady and rerun once; the recheck stops an
            // uninitialised manifest from queuing another wait.
            !manifestInitialized() ->
                App.whenReady {
                    if (manifestInitialized()) {
                        onStartPracticeClicked()
                    }
                }
            // A completed download takes priority over the network, so a downloaded practice plays
            // from its file even when online.
            SavedPractices.isReadyForOffline(sequenceId) -> {
                // Play the sequence offline
                val player = createMediaPlayer(true).apply {
                    load(SavedPractices.getSavedVideoFile(sequenceId)!!)
                }
                App.pushViewController(
                    PlaybackViewController(
                        SavedPractices.getStoredSequence(sequenceId)!!,
                        null,
                        SavedPractices.getSavedVideoFile(sequenceId)!!.path,
                        Duration.zero(),
                        Duration.zero(),
                        player,
                    ),
                )
            }
            // Reached only for a practice that is not downloaded; online it starts with the global
            // default playlist type but this practice's own visual type.
            Network.isOffline() -> App.showMessage(Strings.noNetworkMessage)
            else -> App.startPractice(
                sequenceId = sequenceId,
                playlistTypeId = SequenceSettings.getGlobalDefaultId(SequenceSettingType.PLAYLIST_TYPE),
                visualTypeId = practice.visualTypeId,
            )
        }
    }

    fun removeFromFavoritesClicked() {
        App.alert(
            title = Strings.deletePracticeTitle,
            message = Strings.deletePracticeMessage,
            negativeButton = AlertAction(Strings.cancel),
            positiveButton = AlertAction(Strings.deleteAction) {
                // Runs only after the user confirms, then pops this screen once the list page has
                // been refreshed.
                Logger.logEvent("practice_deleted", mapOf("sequenceId" to sequenceId))
                SavedPractices.deletePractice(sequenceId)
                SavedPracticesPage.refreshPage()
                App.popViewController()
            },
        )
    }

    fun shareClicked() {
        App.share(practice.sequenceId)
    }

    fun toggleDownload() {
        when {
            practice.savedForOffline -> {
                val deleteForOffline = {
                    Logger.logEvent("delete_practice_for_offline", mapOf("sequenceId" to sequenceId, "from" to "detail view"))
                    SavedPractices.deleteForOffline(sequenceId)
                    SavedPracticesPage.refreshPage()
                    view.refreshView()
                }

                when {
                    // When offline, the local copy is deleted only after the user confirms the
                    // alert; when online, it is deleted at once.
                    Network.isOffline() -> App.alert(
                        message = Strings.deleteOfflineMessage,
                        negativeButton = AlertAction(Strings.cancel),
                        positiveButton = AlertAction(Strings.deleteAction) { deleteForOffline() },
                    )
                    else -> deleteForOffline()
                }
            }
            Network.isOffline() ->
                App.showMessage(
                    Strings.downloadNoNetworkMessage,
                )
            else -> {
                Logger.logEvent("save_practice_for_offline", mapOf("sequenceId" to sequenceId, "from" to "detail view"))
                SavedPractices.saveForOffline(sequenceId)
                view.refreshView()
            }
        }
        // Runs after every branch, including when only a message or alert was shown.
        SavedPracticesPage.refreshPage()
    }

    fun visualTypeClicked() {
        when {
            // Offline, the selector is not opened at all.
            Network.isOffline() -> App.showMessage(Strings.visualTypeNoNetworkMessage)
            else -> {
                // Picking the current visual type does nothing. Any other id shows a spinner until
                // the callback reports back; the spinner is hidden on success and on failure.
                val onSelect: (Int) -> Unit = { visualTypeId ->
                    if (visualTypeId != visualTypeOption.id) {
                        view.showSpinner()
                        SavedPractices.setPracticeVisualType(practice.sequenceId, visualTypeId) { success ->
                            if (success) {
                                view.refreshView()
                            } else {
                                App.showNetworkError()
                            }
                            view.hideSpinner()
                        }
                    }
                }

                App.pushViewController(
                    SelectorViewController(
                        type = SequenceSettingType.VISUAL_TYPE,
                        onOptionSelected = onSelect,
                        selectedId = practice.visualTypeId,
                    ),
                )
            }
        }
    }
}
