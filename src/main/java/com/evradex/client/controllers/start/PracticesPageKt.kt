@file:JvmName("PracticesPageKt")

package com.evradex.client.controllers.start

/**
 * The history tab is active by default.
 */
internal var internalIsHistoryTabActive = true
