/*
 * Builds the POST that records the user's rating of a song within a playlist. Here playlistId
 * cannot be null, so it is always sent.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SetSongFeedbackRequest(
    songId: String,
    playlistId: String,
    feedback: SongFeedback
) : Request() {
    override val url: String
        get() = MANIFEST.setSongFeedbackUrl
    /**
     * The feedback is sent by name, e.g. "THUMBS_UP".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId,
        "feedback" to feedback.toString()
    )
}
