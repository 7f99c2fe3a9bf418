/*
 * Displays the countdown text for the segment of the sequence that contains the current time. The
 * segment index is found with binarySearch over startTimes and updated on seeks and timer ticks.
 * The text is shown only while the ShowCountdown preference is on. setCountdownView must be called
 * before any refresh, because view is lateinit.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.binarySearch
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.sequence.CountdownView

internal class CountdownController(
    private val values: List<String>,
    private val startTimes: List<Duration>,
    sequenceStartTime: Duration
) : SequenceController() {

    private lateinit var view: CountdownView

    /**
     * The preference is read on every access and falls back to the manifest default when it is
     * unset; the setter stores it and redraws at once.
     */
    var showCountdown: Boolean
        get() = UserPrefs.getBoolean(Key.ShowCountdown) ?: MANIFEST.hasCountdownByDefault
        set(value) {
            UserPrefs.setBoolean(Key.ShowCountdown, value)
            refreshView()
        }

    /**
     * Starting from the sequence start time lets the first refresh show the right value before any
     * tick.
     */
    private var index: Int = startTimes.binarySearch(sequenceStartTime)

    private fun onTimeChanged(time: Duration) {
        if (startTimes.isEmpty()) return

        val i = startTimes.binarySearch(time)

        // Redraws only when the segment changes, so ticks within one segment do nothing.
        if (index != i) {
            index = i
            refreshView()
        }
    }

    private fun refreshView() {
        if (startTimes.isEmpty()) return
        // A disabled countdown is shown as empty text rather than by hiding the view.
        view.setText(if (showCountdown) values[index] else "")
    }

    fun setCountdownView(view: CountdownView) {
        this.view = view
    }

    override fun onSeek(time: Duration) = onTimeChanged(time)

    override fun onCastEnded(time: Duration) = refreshView()

    override fun onTimerAdvanced(time: Duration) = onTimeChanged(time)

    override fun onViewLoaded() = refreshView()

    override fun onCastStarted() = refreshView()
}
