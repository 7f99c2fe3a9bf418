/*
 * Measures how much of a sequence was actually played and reports it. Creating an instance sends a
 * practice-started request and logs an event. seekTo closes the current played segment, adds it to
 * practiceDuration, reports it, then starts a new segment at the target time. reportProgressIfDue
 * calls seekTo once more than two seconds of clock time have passed, and finish records the total
 * once.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.RecordPracticeFinishedRequest
import com.evradex.client.api.RecordPracticeStartedRequest
import com.evradex.client.api.RecordProgressRequest
import com.evradex.client.api.Sequence
import com.evradex.client.currentClockTime
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.seconds

class ProgressController(
    private val sequence: Sequence,
    private val getCurrentSequenceTime: () -> Duration,
) {
    private fun currentSequenceTime() = getCurrentSequenceTime()

    private val startTime = currentClockTime()

    private var lastClockTime = currentClockTime()
    /**
     * Start of the segment being played now, in sequence time; seekTo moves it.
     */
    private var lastSequenceTime = currentSequenceTime()
    private var practiceDuration = Duration.zero()

    private var finished = false

    init {
        Network.send(RecordPracticeStartedRequest(sequence.sequenceId, currentSequenceTime()))
        Logger.logEvent(
            "practice_started",
            mapOf("sequenceId" to sequence.sequenceId),
        )
    }

    /**
     * With 30s already counted, a segment start of 40s and now 55s, this returns 45s.
     */
    fun getElapsedTime(): Duration = practiceDuration + currentSequenceTime() - lastSequenceTime

    fun finish() {
        // Later calls do nothing, so the tracker entry and finish request go out once.
        if (finished) return
        finished = true
        // Capped at the last snap time: 130s elapsed on a 120s sequence records 120s. snapTimes
        // must not be empty, since last() throws then.
        val practiceDuration = minOf(sequence.snapTimes.last(), getElapsedTime())
        if (practiceDuration > Duration.zero()) {
            Trackers.recordPractice(sequence.trackerLabel, startTime, practiceDuration)
        }
        Network.send(RecordPracticeFinishedRequest(sequence.sequenceId))
    }

    /// If newSequenceTime is not passed, the current sequence time is used
    fun seekTo(newSequenceTime: Duration = currentSequenceTime()) {
        // Seeking from 50s to 10s with a segment start of 20s adds 30s and reports 20s to 50s
        // before the jump.
        practiceDuration += currentSequenceTime() - lastSequenceTime
        Network.send(RecordProgressRequest(sequence.sequenceId, lastSequenceTime, currentSequenceTime()))
        lastClockTime = currentClockTime()
        lastSequenceTime = newSequenceTime
    }

    fun reportProgressIfDue() {
        // Fires only when strictly more than two seconds have passed since the last seek or
        // report.
        if (currentClockTime() > lastClockTime + 2.seconds) {
            seekTo()
        }
    }
}
