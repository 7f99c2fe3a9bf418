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
private lateinit var internalView: SavedPracticesPageView

object SavedPracticesPage {
    init {
        // The view must be assigned before refreshPage runs, because refreshPage reads the
        // lateinit view and would throw if it were still unset.
        internalView = SavedPracticesPageView()
        refreshPage()
    }

    val view get() = internalView

    fun newPracticeClicked() {
        if (Network.isOnline()) {
            App.showError(Strings.cannotDownloadMessage())
        } else {
            App.alert(
                title = Strings.downloadNewPracticeTitle(),
                action1 = AlertAction(Strings.cancel),
                action2 = AlertAction(Strings.download()) {
                    Logger.logEvent("download_new_practice")
                    StartViewController.showSpinner()
                    Network.request(NewPracticePage.generateRequest()) {
                        // A null response is treated as a failed request and shows a generic
                        // error.
                        if (it != null) {
                            val response = decodeGenerateResponse(it)
                            if (response.message != null) {
                                App.showMessage(message = response.message) {
                                    // The spinner stays up until the user dismisses the message.
                                    StartViewController.hideSpinner()
                                }
                            } else {
                                // With no message, the response is assumed to carry a sequence; a
                                // null one throws here.
                                saveNewPractice(response.sequence!!.id)
                            }
                        } else {
                            App.showError {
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
            // The spinner is hidden on both outcomes, after the error is dismissed on failure.
            if (it) {
                StartViewController.hideSpinner()
            } else {
                App.showError {
                    StartViewController.hideSpinner()
                }
            }
        }
    }
}
