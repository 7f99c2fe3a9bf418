package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.client.api.RecordPracticeFinishedRequest
import com.evradex.client.api.RecordPracticeStartedRequest
import com.evradex.client.api.RecordProgressRequest
import com.evradex.client.api.Sequence
import com.evradex.client.currentClockTime
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.minutes

class ProgressController(private val sequence: Sequence, currentSequenceTime: Duration) :
    SequenceController() {
    private var loggedPracticeEnd = false
    private var currentSequenceTime = currentSequenceTime
    /** The clock time at which practice begins */
    private val startClockTime = currentClockTime()
    /** The clock time at which progress was last recorded */
    private var progressStartClockTime = currentClockTime()
    /** The sequence time at which progress was last recorded */
    private var progressStartSequenceTime = currentSequenceTime
    /** Practice time accumulated up to the last recorded progress */
    private var totalTimePlayed = Duration.zero()

    init {
        // Sent at construction with the starting sequence time, so a resumed practice reports its
        // start point.
        Network.send(RecordPracticeStartedRequest(sequence.id, currentSequenceTime))
        Logger.logEvent(name = "practice_started", params = mapOf("sequenceId" to sequence.id))
    }

    /** Logs the end of the practice */
    private fun logPractice() {
        loggedPracticeEnd = true
        // Capped at the sequence's last timestamp. A zero total is not sent to trackers, but the
        // finish request is always sent.
        val duration = minOf(sequence.timestamps.last(), getTotalTimePlayed())
        if (duration > Duration.zero()) {
            Trackers.recordPractice(sequence.title, startClockTime, duration)
        }
        Network.send(RecordPracticeFinishedRequest(sequence.id))
    }

    private fun recordProgress() {
        totalTimePlayed += currentSequenceTime - progressStartSequenceTime
        Network.send(
            RecordProgressRequest(
                sequenceId = sequence.id,
                sequenceStartTime = progressStartSequenceTime,
                sequenceEndTime = currentSequenceTime
            )
        )
        progressStartClockTime = currentClockTime()
        progressStartSequenceTime = currentSequenceTime
    }

    override fun onSeek(time: Duration) {
        // Send the span played up to the old position before currentSequenceTime jumps.
        recordProgress()
        this.currentSequenceTime = time
        // The next span starts at the new position, so the jump itself is not counted as played.
        progressStartSequenceTime = time
    }

    override fun onTimerAdvanced(time: Duration) {
        // While playing, progress is sent at most once per five minutes of clock time. Pausing and
        // seeking send it sooner.
        if (currentClockTime() > progressStartClockTime + 5.minutes) {
            recordProgress()
        }
        currentSequenceTime = time
    }

    override fun onEnteredPostPractice() {
        logPractice()
    }

    override fun onExit() {
        // onEnteredPostPractice may already have logged the end, so this flag stops a second
        // report on exit.
        if (!loggedPracticeEnd) {
            logPractice()
        }
    }

    override fun onPause() = recordProgress()

    /**
     * Adds the span not yet recorded. Example: 300s recorded, last base at 600s, now at 660s gives
     * 360s.
     */
    fun getTotalTimePlayed(): Duration = totalTimePlayed + currentSequenceTime - progressStartSequenceTime
}
