/*
 * Builds the POST that turns the user's promotional emails on or off.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class ChangePromotionalEmailStatusRequest(receivingPromotionalEmails: Boolean) : Request() {
    /**
     * A getter, so the URL is read from MANIFEST at each access.
     */
    override val url: String
        get() = MANIFEST.changePromotionalEmailStatusUrl
    /**
     * Sent as "true" or "false".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "receivingPromotionalEmails" to receivingPromotionalEmails.toString()
    )
}
