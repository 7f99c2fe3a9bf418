/*
 * Builds the POST that sets whether a saved practice is kept for offline use, the flag
 * SavedPractice holds as savedForOffline.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SetSavedPracticeOfflineRequest(
    sequenceId: String,
    offline: Boolean
) : Request() {
    override val url: String
        get() = MANIFEST.setSavedPracticeOfflineUrl
    /**
     * offline is sent as "true" or "false".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "offline" to offline.toString()
    )
}
