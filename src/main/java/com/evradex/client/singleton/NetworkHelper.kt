/*
 * Sends POST requests to the server one at a time, adding device and app details to every request,
 * and runs file downloads through the system DownloadManager. A post is merged with
 * commonRequestParams and appended to queuedRequests; sendQueuedRequest sends the queue's head and
 * chains to the next entry on success. A request without a callback is also saved as JSON in
 * UserPrefs under an id kept in pendingRequestIds, so init can queue it again after a restart.
 * Posts wait until the advertising-id lookup in init has finished. onCreate must register the
 * download receiver before completions can reach download callbacks.
 */
package com.evradex.client.singleton

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Request as VolleyRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.evradex.client.CommonUri
import com.evradex.client.DownloadRequest
import com.evradex.client.api.Request
import com.evradex.client.currentClockTime
import com.evradex.client.toFile
import com.evradex.seconds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.TimeZone
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.math.min

@SuppressLint("StaticFieldLeak")
object NetworkHelper : NetworkHelperInterface {
    /**
     * Values may be null. Nulls are dropped when merged into a request, but the key
     * "advertisingId" being present, even with null, is what tells postInternal that init has
     * finished.
     */
    private val commonRequestParams = mutableMapOf<String, String?>()
    private val volleyQueue = Volley.newRequestQueue(activity)
    private val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val contentResolver = activity.contentResolver
    /**
     * Each entry stays here until onDownloadComplete finds it by DownloadManager id and removes
     * it.
     */
    private val downloadRequests = mutableListOf<DownloadRequest>()

    // Requests are sent one at a time from the in-memory queue of queuedRequests. A request
    // without a callback also gets a pendingRequestId in pendingRequestIds, and its details are
    // saved as JSON. On startup, these pending requests are read back from disk.
    private var sendingRequests = false
    /**
     * The head is the request in flight. It is removed only after a response, or, if it has a
     * callback, after its second failure.
     */
    private val queuedRequests = mutableListOf<RequestInfo>()
    /**
     * Always replaced with a new list through setPendingRequestIds, so the copy in UserPrefs stays
     * in step.
     */
    private var pendingRequestIds = listOf<String>()

    override fun setReferrerInfo(campaign: String?, channel: String?) {} // No-op on Android

    /**
     * Completions broadcast while the receiver is not registered never reach onDownloadComplete,
     * so those entries stay in downloadRequests.
     */
    fun onCreate() {
        activity.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun onDestroy() {
        activity.unregisterReceiver(onDownloadComplete)
        // The filter accepts every request, so all Volley requests in flight or waiting are
        // cancelled.
        volleyQueue.cancelAll(RequestQueue.RequestFilter { true })
    }

    init {
        // Gather params that are the same for each request
        commonRequestParams["version"] = activity.versionName
        commonRequestParams["versionCode"] = activity.versionCode.toString()
        val displayMetrics = activity.resources.displayMetrics
        // Compares the shorter side in density-independent pixels. For example, 1080 px at density
        // 2.625 is about 411 and gives phone, while 1600 px at 2.0 is 800 and gives tablet.
        // Exactly 600 also gives phone.
        commonRequestParams["deviceType"] = if (min(displayMetrics.heightPixels, displayMetrics.widthPixels) / displayMetrics.density > 600) "android_tablet" else "android_phone"
        commonRequestParams["deviceDescription"] = Build.MODEL
        commonRequestParams["screenScale"] = activity.resources.displayMetrics.density.toString()
        commonRequestParams["osVersion"] = Build.VERSION.RELEASE
        commonRequestParams["osBuild"] = Build.ID
        commonRequestParams["timeZone"] = TimeZone.getDefault().id
        commonRequestParams["locale"] = Locale.getDefault().toString()

        // On failure the error is logged and no fcmToken param is set, so requests go out without
        // it until setToken is called.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.logError("error generating FCM Token: ${task.exception}")
                return@addOnCompleteListener
            }

            setToken(task.result!!.token)
        }

        runInBackground {
            // The lookup runs here, but the params are written on the main thread, which reads them.
            try {
                val result = AdvertisingIdClient.getAdvertisingIdInfo(activity)
                runInMain {
                    commonRequestParams["advertisingId"] = result.id
                    commonRequestParams["lat"] = result.isLimitAdTrackingEnabled.toString()
                }
            } catch (e: Exception) {
                // Setting the key, even to null, ends the wait in postInternal. The null value is
                // left out of every request.
                runInMain { commonRequestParams["advertisingId"] = null }
            }
        }

        // Recover pending requests from disk
        setPendingRequestIds(UserPrefs.getStringList(Key.PendingRequestIds))
        // Recovered requests are only queued here, not sent. Sending starts with the next
        // postInternal call, which sets sendingRequests. Their params already hold the timestamp
        // and common values from when they were first posted.
        pendingRequestIds.forEach { id ->
            val requestKey = Key.PendingRequest(id)
            val requestJson = UserPrefs.getString(requestKey)?.let { JSONObject(it) }

            if (requestJson != null) {
                val paramsJson = requestJson.getJSONObject("params")
                val params = paramsJson.keys().asSequence().associate { key -> key to paramsJson.getString(key) }
                val url = requestJson.getString("url")

                // A null callback with the stored id meets the rules checked in RequestInfo's
                // init.
                queuedRequests.add(RequestInfo(url, params, null, null, id))
            } else {
                val error = "Missing or invalid json for $requestKey: ${UserPrefs.getString(requestKey)}"
                if (activity.debug) {
                    throw RuntimeException(error)
                } else {
                    Logger.logError(error)
                }
            }
        }
    }

    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Gives -1 if the extra is missing, which matches no request and falls into the logged
            // case below.
            val id = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val request = downloadRequests.find { it.id == id }

            if (request == null) {
                Logger.logError("Download completed, but did not find request with id $id")
                return
            }

            if (request.isDownloadSuccessful()) {
                try {
                    val downloadedFile: Uri = downloadManager.getUriForDownloadedFile(id)
                    // Any failure in the lookup or the copy is caught below, and the callback gets
                    // false.
                    copyFromUri(downloadedFile, request.toFile)
                    request.callback?.invoke(true)
                } catch (e: Exception) {
                    request.callback?.invoke(false)
                }
            } else {
                Log.e("Network", "Failed DownloadManager download, ${request.getReason()}")
                request.callback?.invoke(false)
            }

            // Reached for every request that was found, whether it succeeded or failed, so each
            // download is reported only once.
            downloadRequests.remove(request)
        }
    }

    /**
     * With no callback, this request is saved to disk and can be resent after a restart.
     */
    override fun post(request: Request) = postInternal(request.url, request.params, savedResponseKey = null, retry = true, callback = null)

    override fun postAndSave(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?) {
        postInternal(request.url, request.params, savedResponseKey, retry = true, callback = callback)
    }

    override fun post(request: Request, callback: ((String?) -> Unit)?) {
        postInternal(request.url, request.params, null, retry = true, callback = callback)
    }

    private fun postInternal(url: String, params: Map<String, String>, savedResponseKey: Key<String>?, retry: Boolean, callback: ((String?) -> Unit)?) {
        // Checks again every 0.25 seconds until the advertising lookup has finished or failed.
        if (!commonRequestParams.containsKey("advertisingId")) {
            // We haven't finished initializing yet. Try again momentarily.
            App.runAfter(0.25.seconds) { postInternal(url, params, savedResponseKey, retry, callback) }
            return
        }

        runInMain {
            // Gather all the params
            val allParams = (params + commonRequestParams).mapNotNull { pair ->
                pair.value?.let { pair.key to it }
            }.toMap().toMutableMap()

            // Set after the merge, so it overrides any caller value with the same key.
            allParams["timestamp"] = currentClockTime().millis.toString()

            App.getCredential()?.let { cred ->
                allParams["cred"] = cred
            }

            allParams["languageOption"] = UserPrefs.getString(Key.Language) ?: ""

            // Get it in pending requests on disk
            var pendingRequestId: String? = null
            // Only requests without a callback are saved to disk, so they can be resent after a
            // restart. The id is the current clock time in milliseconds, moved past any id still
            // pending, so two requests in the same millisecond keep their own ids.
            if (callback == null) {
                var idMillis = currentClockTime().millis
                // For example, if "500" and "501" are pending and the clock reads 500, the id
                // becomes "502".
                while (idMillis.toString() in pendingRequestIds) idMillis++
                pendingRequestId = idMillis.toString()
                val paramsJson = JSONObject().apply {
                    allParams.forEach { pair ->
                        put(pair.key, pair.value)
                    }
                }
                val requestJson = JSONObject().apply {
                    put("url", url)
                    put("params", paramsJson)
                }
                // The JSON is stored before its id joins the list, so any id added here always has
                // JSON when read back in init.
                UserPrefs.setString(Key.PendingRequest(pendingRequestId), requestJson.toString())
                setPendingRequestIds(pendingRequestIds + pendingRequestId)
            }

            queuedRequests.add(RequestInfo(url, allParams, callback, savedResponseKey, pendingRequestId))

            // Only one send chain runs at a time. An active chain picks up this entry when it
            // reaches it.
            if (!sendingRequests) {
                sendingRequests = true
                sendQueuedRequest(true)
            }
        }
    }

    /**
     * Expects a non-empty queue. The first failure resends the same head once with retry false. A
     * second failure gives null to every queued callback and removes those entries, while entries
     * without a callback stay queued until the next post restarts sending.
     */
    private fun sendQueuedRequest(retry: Boolean) {
        // Send the first request in the queue
        val info = queuedRequests[0]
        val request = PostRequest(info.url, info.params) { responseBody, error ->
            if (activity.isActive) {
                runInMain {
                    if (responseBody != null) {
                        if (info.callback != null) {
                            // Save response to UserPrefs if a key is provided
                            if (info.savedResponseKey != null && !responseBody.isBlank()) {
                                UserPrefs.setString(info.savedResponseKey, responseBody)
                            }

                            info.callback.invoke(if (responseBody.isBlank()) null else responseBody)
                        }

                        // Remove pending request
                        val pendingRequestId = info.pendingRequestId
                        // A request saved on disk is deleted from disk only after a response
                        // arrives, so a failed one survives for a later attempt.
                        if (pendingRequestId != null) {
                            setPendingRequestIds(pendingRequestIds.filter { it != pendingRequestId })
                            UserPrefs.remove(Key.PendingRequest(pendingRequestId))
                        }

                        queuedRequests.removeAt(0)

                        // Send the next request, if any
                        if (queuedRequests.isEmpty()) {
                            sendingRequests = false
                        } else {
                            sendQueuedRequest(true)
                        }
                    } else if (retry) {
                        sendQueuedRequest(false)
                    } else {
                        // The index is not advanced after removeAt, because the next entry shifts
                        // into slot i.
                        var i = 0
                        while (i < queuedRequests.size) {
                            val callback = queuedRequests[i].callback
                            if (callback != null) {
                                callback.invoke(null)
                                queuedRequests.removeAt(i)
                            } else {
                                i += 1
                            }
                        }
                        sendingRequests = false
                    }
                }
            }
        }
        volleyQueue.add(request)
    }

    /**
     * Keeps the list in memory and its copy in UserPrefs the same.
     */
    private fun setPendingRequestIds(value: List<String>) {
        pendingRequestIds = value
        UserPrefs.setStringList(Key.PendingRequestIds, value)
    }

    /**
     * Exactly one of callback and pendingRequestId is set, and savedResponseKey is allowed only
     * with a callback. A mix of these fails at construction.
     */
    private class RequestInfo(
        val url: String,
        val params: Map<String, String>,
        val callback: ((String?) -> Unit)?,
        val savedResponseKey: Key<String>?,
        val pendingRequestId: String?
    ) {
        init {
            if (callback == null) {
                checkNotNull(pendingRequestId) { "Must have pendingRequestKey when no callback" }
                check(savedResponseKey == null) { "Can't have savedResponseKey without callback" }
            } else {
                check(pendingRequestId == null) { "Can't have callback and pendingRequestKey" }
            }
        }
    }

    /**
     * Sends the params as form fields through getParams. The listener gets either the body with a
     * null error, or null with the error.
     */
    private class PostRequest(
        url: String,
        private val params: Map<String, String>,
        listener: (String?, VolleyError?) -> Unit
    ) : StringRequest(VolleyRequest.Method.POST,
        url,
        Response.Listener { listener(it, null) },
        Response.ErrorListener { listener(null, it) }
    ) {
        init {
            // Sets a 12-second timeout with no Volley retries. Retrying is done once by
            // sendQueuedRequest instead.
            retryPolicy = DefaultRetryPolicy(12000, 0, 1.0f)
        }

        override fun getParams() = params
    }

    override fun isOffline(): Boolean {
        @Suppress("DEPRECATION")  // There's a new API for this in more recent API versions
        val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // Returns true when there is no active network or it is neither connected nor connecting.
        return !(network?.isConnectedOrConnecting ?: false)
    }

    /**
     * Neither metered nor roaming networks block the download. The file is copied to toFile, and
     * the callback called, only when the completion broadcast arrives.
     */
    override fun download(url: String, toFile: CommonUri, callback: ((Boolean) -> Unit)?): DownloadRequest {
        val request = DownloadManager.Request(Uri.parse(url)).setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

        val id = downloadManager.enqueue(request)
        val downloadRequest = DownloadRequest(downloadManager, id, toFile.toFile(), callback)
        downloadRequests.add(downloadRequest)

        return downloadRequest
    }

    private fun copyFromUri(uri: Uri, file: File) {
        if (uri.scheme == "content") {
            contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(file).use { output ->
                    input!!.copyTo(output)
                }
            }
        } else {
            // Kotlin's File.copyTo does not overwrite by default, so an existing target file
            // throws. The receiver catches this and reports false.
            File(uri.path!!).copyTo(file)
        }
    }

    override fun setToken(fcmToken: String) {
        // Overwrites any earlier token. Requests merged after this call include it.
        commonRequestParams["fcmToken"] = fcmToken
    }
}
