package com.evradex.client.widget

/**
 * A tile of the settings drawer, redrawn for each step of the drawer's open animation.
 */
interface DrawerTile {
    /**
     * progress runs from 0.0 (collapsed) to 1.0 (expanded).
     */
    fun updateAnimationStep(progress: Double)
}
