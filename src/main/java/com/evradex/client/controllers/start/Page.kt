package com.evradex.client.controllers.start

import com.evradex.client.View

/**
 * One tab of the start screen.
 */
interface Page {
    val view: View
    val shouldDisplay: Boolean
    val title: String

    fun refreshPage()
}
