package com.evradex.client

import com.evradex.Color

/**
 * The colours the Anko-built views set by role, each one of the Color palette. Names the views read
 * are vals, names they call are functions.
 */
object Colors {
    val background = Color.ink
    val overlayBackground = Color.nearBlack
    val spinnerBackgroundColor = Color.ofBlack(0.5)
    val rowBackground = Color.espresso
    val fieldColor = Color.charcoal
    val divider = Color.grey
    val separator = Color.darkGrey
    val gradientStart = Color.ink
    val gradientEnd = Color.clearBlack
    val black = Color.opaqueBlack
    val transparent = Color.clearBlack
    val buttonTextColor = Color.opaqueWhite
    val roundedButtonColor = Color.blue

    fun opaque() = background
    fun light() = Color.offWhite
    fun fieldBackground() = Color.opaqueWhite
    fun primary() = Color.royalBlue
    fun secondary() = Color.charcoal
    fun facebook() = Color.facebookBlue
    fun googleText() = Color.graphite
    fun loadingProgressColor() = Color.skyBlue
    fun loadingTrackColor() = Color.whiteQuarter
    fun tabBarColor() = Color.warmBrown
}
