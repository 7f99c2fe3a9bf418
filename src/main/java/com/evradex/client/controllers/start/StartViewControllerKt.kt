@file:JvmName("StartViewControllerKt")

package com.evradex.client.controllers.start

import com.evradex.client.views.start.StartView

// State of the start screen, kept outside the controller object.
internal var internalCurrentPageIndex = 0

/**
 * Cleared once start-up actions run, and a completed login sets it again.
 */
internal var startingUp = true

internal lateinit var internalView: StartView
