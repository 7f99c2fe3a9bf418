/*
 * Shows a one- or two-button alert through AlertView and logs its title, message and button labels
 * once, when the controller is constructed. Each button handler passes that button's action to
 * App.closeAlert.
 */
package com.evradex.client.controllers

import com.evradex.client.Orientation
import com.evradex.client.View
import com.evradex.client.ViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.AlertView

class AlertViewController(
    val title: String?,
    val message: String,
    val negativeButton: AlertAction?,
    val positiveButton: AlertAction
) : ViewController(orientation = Orientation.EITHER) {
    override val view: View = AlertView(this)

    init {
        Logger.logEvent(
            "alert_shown", mapOf(
                "title" to title,
                "message" to message,
                "positive" to positiveButton.text,
                "negative" to (negativeButton?.text ?: "null")
            )
        )
    }

    /**
     * Back acts as the negative button when one exists and otherwise as the positive one, so
     * pressing back on a single-button alert runs the positive action.
     */
    override fun onBackClicked() {
        if (negativeButton == null) {
            onPositiveButtonClicked()
        } else {
            onNegativeButtonClicked()
        }
    }

    fun onNegativeButtonClicked() = App.closeAlert { negativeButton!!.onTapped() }
    fun onPositiveButtonClicked() = App.closeAlert { positiveButton.onTapped() }
}
