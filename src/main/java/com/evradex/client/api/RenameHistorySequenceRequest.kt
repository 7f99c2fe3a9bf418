/*
 * Request renaming a history sequence by id; the URL comes from MANIFEST on each read.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RenameHistorySequenceRequest(sequenceId: String, name: String) : Request() {
    override val parameterMap: Map<String, String> = mapOf("sequenceId" to sequenceId, "name" to name)

    override val url: String
        get() = MANIFEST.renameHistorySequenceUrl
}
