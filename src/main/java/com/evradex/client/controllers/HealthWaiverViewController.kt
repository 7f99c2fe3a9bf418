package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.HealthWaiverView

/**
 * Asks once for the health waiver; onDone runs after the screen closes, whichever button was
 * tapped, and waiverAccepted tells the two apart.
 */
class HealthWaiverViewController(private val onDone: () -> Unit) : ViewController() {
    override val view = HealthWaiverView(this)

    fun onAgreeClicked() {
        UserPrefs.setBoolean(Key.WaiverAccepted, true)
        App.popViewController(onDone)
    }

    fun onDeclineClicked() {
        App.popViewController(onDone)
    }

    companion object {
        fun waiverAccepted() = UserPrefs.getBoolean(Key.WaiverAccepted) == true
    }
}
