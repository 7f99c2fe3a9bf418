package com.evradex.client.singleton

import com.evradex.client.CommonUri
import com.evradex.client.api.Request

/**
 * Sends requests to the backend. A callback gets the response body, or null when the request
 * failed; with a cacheKey the body is also stored under that key.
 */
object Network {
    private val helper: NetworkHelperInterface = NetworkHelper

    fun send(request: Request, cacheKey: Key<String>? = null, callback: ((String?) -> Unit)? = null) {
        if (cacheKey != null) {
            helper.postAndSave(request, cacheKey, callback)
        } else {
            helper.post(request, callback)
        }
    }

    fun isOffline() = helper.isOffline()

    fun download(url: String, toFile: CommonUri, callback: ((Boolean) -> Unit)?) = helper.download(url, toFile, callback)

    fun saveAd(campaign: String?, channel: String?) = helper.setReferrerInfo(campaign, channel)

    fun saveDeviceToken(token: String) = helper.setToken(token)
}
