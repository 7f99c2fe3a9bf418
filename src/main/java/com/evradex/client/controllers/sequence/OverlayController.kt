/*
 * Shows or hides an overlay according to which segment of the sequence the current time falls in.
 * values[i] says whether segment i is visible. Seeks and the initial load switch the overlay
 * instantly, while timer ticks fade it over 0.1 seconds. setOverlayView must be called first,
 * because view is lateinit.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.binarySearch
import com.evradex.seconds
import com.evradex.client.views.sequence.OverlayView

internal class OverlayController(
    private val values: List<Boolean>,
    private val startTimes: List<Duration>,
    private val startTime: Duration
) : SequenceController() {

    /**
     * Starting at -1 matches no real segment, so the first onTimeChanged call always applies a
     * state.
     */
    private var index: Int = -1

    private lateinit var view: OverlayView

    fun setOverlayView(view: OverlayView) {
        this.view = view
    }

    override fun onSeek(time: Duration) = onTimeChanged(time, true)

    override fun onTimerAdvanced(time: Duration) = onTimeChanged(time, false)

    /**
     * The initial state is applied like a seek, so the overlay appears without a fade.
     */
    override fun onViewLoaded() = onTimeChanged(startTime, true)

    private fun onTimeChanged(time: Duration, fromSeek: Boolean) {
        if (startTimes.isEmpty()) return

        val i = startTimes.binarySearch(time)

        // Acts only when the segment changes, so repeated ticks in one segment do not restart
        // fades.
        if (index != i) {
            index = i
            if (values[i]) {
                // Jumps set alpha explicitly together with show or hide, so no animation plays.
                if (fromSeek) {
                    view.setAlpha(1.0)
                    view.show()
                } else {
                    view.fadeIn(0.1.seconds)
                }
            } else {
                if (fromSeek) {
                    view.setAlpha(0.0)
                    view.hide()
                } else {
                    view.fadeOut(0.1.seconds)
                }
            }
        }
    }
}
