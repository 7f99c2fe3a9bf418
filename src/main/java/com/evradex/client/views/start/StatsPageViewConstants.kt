package com.evradex.client.views.start

/**
 * Spacing of the stats page, in layout units.
 */
object StatsPageViewConstants {
    /**
     * Between a stat box's label and its info icon.
     */
    val sideMargin = 6
    /**
     * Between the calendar's month title and the week-start button beside it.
     */
    val titleToClickTargetGap = 4
}
