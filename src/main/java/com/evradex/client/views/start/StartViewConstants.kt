package com.evradex.client.views.start

/**
 * Spacing of the start screen's pages, in layout units.
 */
object StartViewConstants {
    /**
     * Space a page keeps free at its bottom. Pages end above the tab bar, so none is needed.
     */
    val bottomMargin = 0
}
