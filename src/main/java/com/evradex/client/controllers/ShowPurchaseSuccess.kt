package com.evradex.client.controllers

import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App

/**
 * Invoking this object sends the user home.
 */
internal object ShowPurchaseSuccess : () -> Unit {
    override fun invoke() {
        App.popTo(StartViewController::class)
    }
}
