/*
 * Asks MANIFEST.regenPlaylistUrl for a regenerated playlist, passing each constructor argument as
 * a string parameter.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

class RegenPlaylistRequest(
    sequenceId: String,
    sequenceTime: Duration,
    regenType: RegenType,
    isCasting: Boolean,
    playlistTypeId: Int
) : Request() {
    override val url: String
        get() = MANIFEST.regenPlaylistUrl
    /**
     * Unlike RecordPlaylistStartedRequest, regenType is required here, so no value is null;
     * booleans become "true" or "false".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString(),
        "regenType" to regenType.toString(),
        "isCasting" to isCasting.toString(),
        "playlistTypeId" to playlistTypeId.toString()
    )
}
