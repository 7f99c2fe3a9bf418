/*
 * NetworkHelper implements this, and Network forwards to it. The two post overloads differ only in
 * the callback. postAndSave also takes a key to store the body under. download returns a
 * DownloadRequest for the transfer.
 */
package com.evradex.client.singleton

import com.evradex.client.CommonUri
import com.evradex.client.DownloadRequest
import com.evradex.client.api.Request

/**
 * The platform side of Network: sends requests and downloads files.
 */
interface NetworkHelperInterface {
    fun setReferrerInfo(campaign: String?, channel: String?)
    fun post(request: Request)
    fun postAndSave(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?)
    fun post(request: Request, callback: ((String?) -> Unit)?)
    fun isOffline(): Boolean
    fun download(url: String, toFile: CommonUri, callback: ((Boolean) -> Unit)?): DownloadRequest
    fun setToken(fcmToken: String)
}
