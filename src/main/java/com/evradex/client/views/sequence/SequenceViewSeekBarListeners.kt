/*
 * Registers three seek bar handlers on Anko's listener builder when invoked with it. Touching the
 * bar pauses playback, and releasing it refreshes controls and seeks the timeline. The view's
 * isSeeking flag decides whether progress changes update the sequence position.
 */
package com.evradex.client.views.sequence

import android.widget.SeekBar

import org.jetbrains.anko.sdk15.listeners.__SeekBar_OnSeekBarChangeListener

// Keeps the sequence position in step with the seek bar and seeks the timeline when the drag ends.
internal class SequenceViewSeekBarListeners(private val bar: SeekBar, private val view: SequenceView) : Function1<__SeekBar_OnSeekBarChangeListener, Unit> {
    override fun invoke(listeners: __SeekBar_OnSeekBarChangeListener) {
        setUpListeners(receiver = listeners)
    }
    private inline fun setUpListeners(receiver: __SeekBar_OnSeekBarChangeListener) {
        receiver.onProgressChanged(listener = { _ , _, fromUser  ->
            if (!view.isSeeking) {
                // This is skipped while isSeeking is set. A change made by the user then clears
                // the flag, so later progress changes move the position again.
                view.setPosition(position = view.timeline.duration().withProgress(progress = bar.progress).withMax(max = bar.max))
            }
            if (fromUser) view.isSeeking = false
        
        })
        receiver.onStartTrackingTouch(listener = { it  ->
            view.timeline.pausePlayback()
        
        })
        // Seeks with the bar's final progress and max, using the same derivation as the progress
        // handler.
        receiver.onStopTrackingTouch(listener = { it  ->
            view.refreshControls()
            view.timeline.seekTo(duration = view.timeline.duration().withProgress(progress = bar.getProgress()).withMax(max = bar.getMax()))
        
        })
    }
}
