/*
 * Builds the POST that removes one practice, found by its practiceId, from the user's history.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class DeleteHistoryItemRequest(practiceId: String) : Request() {
    override val url: String
        get() = MANIFEST.deleteHistoryItemUrl
    override val parameterMap: Map<String, String?> = mapOf("practiceId" to practiceId)
}
