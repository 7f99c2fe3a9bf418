package com.evradex.client.views

/**
 * Spacing of the mix screen, in layout units.
 */
object MixViewConstants {
    /**
     * Width of a row's header column (expand icon and group name), so the sliders line up.
     */
    val leftColumnWidth = 120
}
