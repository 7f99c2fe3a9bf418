/*
 * Runs the start screen's saved-practices page: it owns the page's single view and handles
 * requests to download a new practice. On the first access of the object, the view is created and
 * refreshed. A download checks for a network connection, asks the user to confirm, and sends the
 * request that NewPracticePage builds. It then decodes the reply and hands the new sequence id to
 * SavedPractices to be stored. The spinner stays visible from the send until the save or an error
 * path ends.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.api.decodeGenerateResponse
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.views.start.SavedPracticesPageView

// Assigned once when SavedPracticesPage is initialized.
private lateinit var internalSavedPracticesPageView: SavedPracticesPageView

object SavedPracticesPage {
    /**
     * The view is assigned before refreshPage runs because refreshPage reads view, and a lateinit
     * that has not been assigned throws when read.
     */
    init {
        internalSavedPracticesPageView = SavedPracticesPageView()
        refreshPage()
    }

    val view get() = internalSavedPracticesPageView

    fun newPracticeClicked() {
        if (Network.isOffline()) {
            App.showMessage(Strings.cannotDownloadMessage())
        } else {
            App.alert(
                message = Strings.downloadNewPracticeTitle(),
                negativeButton = AlertAction(Strings.cancel),
                positiveButton = AlertAction(Strings.download()) {
                    Logger.logEvent("download_new_practice")
                    StartViewController.showSpinner()
                    // A null reply is treated as a network failure.
                    Network.send(NewPracticePage.generateRequest()) {
                        if (it != null) {
                            val response = decodeGenerateResponse(it)
                            // A non-null errorMessage is taken to mean the reply has no sequence,
                            // so that path does not save anything.
                            if (response.errorMessage != null) {
                                App.showMessage(message = response.errorMessage) {
                                    StartViewController.hideSpinner()
                                }
                            } else {
                                // This assumes sequence is always present when errorMessage is
                                // null, because `!!` throws otherwise.
                                saveNewPractice(response.sequence!!.sequenceId)
                            }
                        } else {
                            App.showNetworkError {
                                StartViewController.hideSpinner()
                            }
                        }
                    }
                }
            )
        }
    }

    fun refreshPage() {
        view.refreshView()
    }

    private fun saveNewPractice(sequenceId: String) {
        StartViewController.showSpinner()
        SavedPractices.savePractice(sequenceId) {
            // The callback gets true when the save succeeded, so the spinner is hidden right away.
            if (it) {
                StartViewController.hideSpinner()
            } else {
                App.showNetworkError {
                    StartViewController.hideSpinner()
                }
            }
        }
    }
}
