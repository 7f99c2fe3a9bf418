@file:JvmName("JourneysPageKt")

package com.evradex.client.controllers.start

/**
 * Starts at the first item; being top-level, the value outlives any one view.
 */
internal var internalSelectedItemIndex = 0
