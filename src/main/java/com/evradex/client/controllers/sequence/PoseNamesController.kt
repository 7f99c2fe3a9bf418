/*
 * Shows the English and Sanskrit name of the current pose in a PoseNamesView, following the
 * sequence clock. Timer ticks and seeks map the time to a pose index through startTimes, and a
 * changed index triggers a faded refresh. Loading the view, starting or ending a cast, and
 * toggling either name setting redraw at once. setPoseNamesView must run before any of these
 * callbacks, since the view is lateinit.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.binarySearch
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.sequence.PoseNamesView
import com.evradex.seconds

/**
 * englishNames, sanskritNames and startTimes are all read with the same index, so position i in
 * each list describes the same pose.
 */
class PoseNamesController(
    private val englishNames: List<String>,
    private val sanskritNames: List<String>,
    private val startTimes: List<Duration>,
    sequenceStartTime: Duration
) : SequenceController() {
    private lateinit var view: PoseNamesView

    /** Index of the pose to show */
    private var index = startTimes.binarySearch(sequenceStartTime)

    /**
     * A stored preference wins, and the MANIFEST default applies only when none is stored; the
     * setter saves the new value and redraws at once.
     */
    var displayEnglishNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplayEnglishNames) ?: MANIFEST.displayEnglishNamesByDefault
        set(value) {
            UserPrefs.setBoolean(Key.DisplayEnglishNames, value)
            refreshView()
        }

    var displaySanskritNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplaySanskritNames) ?: MANIFEST.displaySanskritNamesByDefault
        set(value) {
            UserPrefs.setBoolean(Key.DisplaySanskritNames, value)
            refreshView()
        }

    fun setPoseNamesView(view: PoseNamesView) {
        this.view = view
    }

    override fun onViewLoaded() = refreshView()

    override fun onCastStarted() = refreshView()

    override fun onTimerAdvanced(time: Duration) = updateIndex(time)

    override fun onSeek(time: Duration) = updateIndex(time)

    override fun onCastEnded(time: Duration) = refreshView()

    private fun updateIndex(time: Duration) {
        val newIndex = startTimes.binarySearch(time)
        // Redraws only when the time has moved to a different pose, so the fade runs once per pose
        // change rather than on every tick.
        if (index != newIndex) {
            index = newIndex
            refreshView(true)
        }
    }

    private fun refreshView(animated: Boolean = false) {
        val englishName: String?
        if (displayEnglishNames && !Cast.isCasting()) {
            englishName = englishNames.getOrNull(index)?.takeIf { it.isNotEmpty() }
        } else {
            englishName = null
        }

        val sanskritName: String?
        if (displaySanskritNames && !Cast.isCasting()) {
            sanskritName = sanskritNames.getOrNull(index)?.takeIf { it.isNotEmpty() }
        } else {
            sanskritName = null
        }

        if (animated) {
            // The names are swapped inside the fade-out callback, so the old names fade out over
            // 0.5 s before the new ones fade in over another 0.5 s.
            view.fadeOut(0.5.seconds) {
                view.setNames(englishName = englishName, sanskritName = sanskritName)
                view.fadeIn(0.5.seconds)
            }
        } else {
            view.setNames(englishName = englishName, sanskritName = sanskritName)
        }
    }
}
