/*
 * Builds the POST that reports one span of a practice that was played. The two ends are fixed at
 * construction, and nothing checks that the start comes before the end.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

class RecordProgressRequest(
    sequenceId: String,
    sequenceStartTime: Duration,
    sequenceEndTime: Duration
) : Request() {
    override val url: String
        get() = MANIFEST.recordProgressUrl
    /**
     * The span played, both ends in seconds.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceStartTime" to sequenceStartTime.seconds.toString(),
        "sequenceEndTime" to sequenceEndTime.seconds.toString()
    )
}
