package com.evradex.client.api

import com.evradex.client.MANIFEST
import org.json.JSONArray

class RestorePurchasesRequest(purchases: List<String>) : Request() {
    override val url: String
        get() = MANIFEST.restorePurchasesUrl
    /**
     * The store's purchase data JSON of each purchase, sent as one JSON array.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "purchases" to JSONArray(purchases).toString()
    )
}
