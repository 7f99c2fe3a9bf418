package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignTopStart
import com.evradex.client.layout.matchParent

/**
 * Maps progress within [m, n] onto the range from `from` to `to`. Progress at or below m gives
 * from, and at or above n gives to.
 */
fun interpolate(from: Number, to: Number, progress: Double, m: Double = 0.0, n: Double = 1.0): Double =
    lerp(
        from = from,
        to = to,
        withProgress = progress,
        between = m,
        and = n,
    )

fun <T : ViewGroup> LayoutView<*, T>.HeaderTile(
    section: SettingSelectorSection,
    largeTiles: Boolean,
): HeaderTile = HeaderTile(section).also { tile ->
    val headerTileRootView = tile.root
    LayoutView.initView(headerTileRootView)
    view.addView(headerTileRootView)
    LayoutView<T, _FrameLayout>(headerTileRootView).apply {
        setSize(matchParent, SettingsDrawerUtil.sectionHeaderHeight(largeTiles))
        setEndMargin(pageMargin())
        setTopMargin(SettingsDrawerUtil.sectionTopMargin(section, largeTiles))
    }
}

private fun <T : Number> lerp(
    from: T,
    to: T,
    withProgress: Double,
    between: Double = 0.0,
    and: Double = 1.0,
): Double {
    // Requires between <= and, because coerceIn throws otherwise, and equal bounds give NaN.
    // Example: progress 0.6 in [0.5, 1.0] gives 0.2, so 10 to 20 yields 12.
    val progressInRange = (withProgress.coerceIn(between, and) - between) / (and - between)
    return (from.toDouble() * (1.0 - progressInRange) + to.toDouble() * progressInRange)
}

fun LayoutView<*, _FrameLayout>.settingTile(
    type: SettingSelectorType,
    minPosition: TilePosition?,
    maxPosition: TilePosition,
    largeTiles: Boolean,
): SettingTile = SettingTile(type, minPosition, maxPosition, largeTiles).also { tile ->
    val root = tile.root
    LayoutView.initView(root)
    view.addView(root)
    // This only anchors the tile top-start; the margins set in updateAnimationStep place it.
    LayoutView<_FrameLayout, _RelativeLayout>(root).alignTopStart()
}

// Another name for settingTile.
fun LayoutView<*, _FrameLayout>.addSettingTile(
    type: SettingSelectorType,
    minPosition: TilePosition?,
    maxPosition: TilePosition,
    largeTiles: Boolean,
): SettingTile = settingTile(type, minPosition, maxPosition, largeTiles)

fun <T : ViewGroup> LayoutView<*, T>.SettingsDrawer(
    block: LayoutView<T, SettingsDrawer>.() -> Unit
): SettingsDrawer {
    val v = SettingsDrawer()
    LayoutView.initView(v)
    view.addView(v)
    LayoutView<T, SettingsDrawer>(v).apply(block)
    return v
}
