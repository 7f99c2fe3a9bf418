/*
 * Keeps the user's saved practices in step with the server and manages offline copies of their
 * sequences and videos. The last list is held in savedPracticesResponse and mirrored to UserPrefs.
 * Local edits change that list first, store it and then tell the server. An offline practice needs
 * two stored parts: its sequence JSON under its own UserPrefs key, then its stitched video, which
 * is downloaded into the cache and moved into the saved folder when done. downloadsInProgress
 * tracks active downloads by sequence id for progress reporting and so loadPractice can skip
 * practices already downloading.
 */
package com.evradex.client.singleton

import com.evradex.client.CommonUri
import com.evradex.client.DownloadRequest
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.DeleteSavedPracticeRequest
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.RenameSavedPracticeRequest
import com.evradex.client.api.SavePracticeRequest
import com.evradex.client.api.SavedPractice
import com.evradex.client.api.SavedPracticesRequest
import com.evradex.client.api.SavedPracticesResponse
import com.evradex.client.api.Sequence
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SetSavedPracticeOfflineRequest
import com.evradex.client.api.SetSavedPracticeVisualTypeRequest
import com.evradex.client.api.decodePracticeResponse
import com.evradex.client.api.decodeSavedPracticesResponse
import com.evradex.client.api.decodeSequence
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.SavedPracticesPage
import org.json.JSONObject

/**
 * Null until stored JSON or a server reply is decoded; while null, practices reads as empty.
 */
internal var savedPracticesResponse: SavedPracticesResponse? = null

/**
 * Keyed by sequence id. An entry lasts from the start of a download until its callback or
 * unloadPractice removes it.
 */
internal val downloadsInProgress = mutableMapOf<String, DownloadRequest>()

object SavedPractices {
    private val helper = SavedPracticeHelper()

    init {
        // The stored list is loaded first, so practices is usable before the server answers.
        UserPrefs.getString(Key.SavedPractices)?.let { savedPracticesResponse = decodeSavedPracticesResponse(it) }

        // Delete stored video files that no offline practice needs anymore
        fetchSavedPractices { success ->
            if (success) {
                // This runs only after a successful fetch, so offlinePractices reflects the server
                // list before any file is deleted.
                val currentFiles = helper.getAllFiles()
                val neededFiles = offlinePractices.flatMap { practice ->
                    listOfNotNull(getSavedVideoFile(practice.sequenceId))
                }
                currentFiles
                    .filterNot { neededFiles.contains(it) }
                    .forEach { helper.deleteFile(it) }
            }
        }
    }

    val practices: List<SavedPractice>
        get() = savedPracticesResponse?.practices ?: emptyList()

    private val offlinePractices: List<SavedPractice> get() = practices.filter { it.savedForOffline }
    // Throws if no list was ever loaded. Every caller first finds the practice with getPractice,
    // which needs a loaded list.
    private fun storeResponse() = UserPrefs.setString(Key.SavedPractices, savedPracticesResponse!!.json)

    fun fetchSavedPractices(callback: (success: Boolean) -> Unit = {}) {
        Network.send(SavedPracticesRequest(), cacheKey = Key.SavedPractices) {
            // A null reply counts as failure and keeps the current list. On success, every offline
            // practice is loaded again; loadPractice returns early for practices already complete
            // or downloading.
            if (it != null) {
                savedPracticesResponse = decodeSavedPracticesResponse(it)
                offlinePractices.forEach { practice -> loadPractice(practice) }
                SavedPracticesPage.refreshPage()
                HistoryPage.refreshPage()
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    fun getPractice(sequenceId: String) = practices.find { it.sequenceId == sequenceId }
    fun isSaved(sequenceId: String) = practices.any { it.sequenceId == sequenceId }
    fun isReadyForOffline(sequenceId: String): Boolean = getProportionLoaded(sequenceId) == 1.0

    fun savePractice(sequenceId: String, callback: (ok: Boolean) -> Unit) {
        if (practices.any { it.sequenceId == sequenceId }) {
            callback(true)
            return
        }

        // New practices start with the global default visual type. Success is reported only after
        // the list is fetched again, so callback(true) means the practice now appears in
        // practices.
        Network.send(SavePracticeRequest(sequenceId, SequenceSettings.getGlobalDefaultId(SequenceSettingType.VISUAL_TYPE))) {
            if (it == null) {
                callback(false)
                return@send
            }
            fetchSavedPractices(callback)
        }
    }

    fun deletePractice(sequenceId: String) {
        // Throws if the practice isn't saved. Offline data is removed first, while getPractice can
        // still find the practice, because deleteForOffline looks it up.
        val practice = getPractice(sequenceId)!!
        if (practice.savedForOffline) {
            deleteForOffline(sequenceId)
        }
        savedPracticesResponse!!.practices.remove(practice)
        storeResponse()
        Network.send(DeleteSavedPracticeRequest(sequenceId))
    }

    fun saveForOffline(sequenceId: String) {
        val practice = getPractice(sequenceId)!!
        // The flag is set and stored before loadPractice starts fetching. The server update
        // expects no reply.
        practice.savedForOffline = true
        storeResponse()
        Network.send(SetSavedPracticeOfflineRequest(sequenceId, true))
        loadPractice(practice)
    }

    fun deleteForOffline(sequenceId: String) {
        val practice = getPractice(sequenceId)!!
        practice.savedForOffline = false
        storeResponse()
        // The local data is removed at once. The list is fetched again when the server replies,
        // whatever the reply is.
        unloadPractice(practice.sequenceId)
        Network.send(SetSavedPracticeOfflineRequest(sequenceId, false)) { fetchSavedPractices() }
    }

    fun renamePractice(sequenceId: String, name: String) {
        val practice = getPractice(sequenceId)!!
        practice.name = name
        storeResponse()
        Network.send(RenameSavedPracticeRequest(sequenceId, name))
    }

    fun setPracticeVisualType(sequenceId: String, visualTypeId: Int, callback: (Boolean) -> Unit) {
        Network.send(SetSavedPracticeVisualTypeRequest(sequenceId, visualTypeId)) { sequenceJson ->
            if (sequenceJson == null) {
                callback(false)
                return@send
            }
            val practice = getPractice(sequenceId)
            // For offline practices, the returned sequence replaces the stored one and the old
            // video is deleted. The new video download starts from fetchSavedPractices, which
            // reloads offline practices.
            if (practice?.savedForOffline == true) {
                unloadPractice(sequenceId = sequenceId)
                storeSequence(sequenceId, sequenceJson)
            }
            fetchSavedPractices(callback)
        }
    }

    // Both return null when no sequence is stored, because the file name comes from the sequence's
    // stitched video URL.
    fun getSavedVideoFile(sequenceId: String) = getStoredSequence(sequenceId)?.stitchedVideoUrl?.let { helper.getSavedFile(it) }
    private fun getCacheVideoFile(sequenceId: String) = getStoredSequence(sequenceId)?.stitchedVideoUrl?.let { helper.getCacheFile(it) }

    // 0.01 means no stored sequence. A stored sequence counts as 0.1 and the video as the other
    // 0.9, so 45 of 100 bytes received gives 0.1 + 0.9 × 0.45 = 0.505. An unknown size gives 0.1,
    // and only a finished saved file gives the 1.0 that isReadyForOffline needs.
    fun getProportionLoaded(sequenceId: String): Double {
        if (!hasStoredSequence(sequenceId)) return 0.01
        if (downloadsInProgress.containsKey(sequenceId)) {
            val downloadRequest = downloadsInProgress[sequenceId]!!
            val bytesExpected = downloadRequest.getBytesExpected()
            if (bytesExpected <= 0) return 0.1
            val bytesReceived = downloadRequest.getBytesReceived()
            return 0.1 + (0.9 * bytesReceived / bytesExpected)
        }
        val videoFile = getSavedVideoFile(sequenceId)
        if (videoFile != null && helper.fileExists(videoFile)) return 1.0
        return 0.1
    }

    fun getStoredSequence(sequenceId: String) = UserPrefs.getString(Key.StoredSequence(sequenceId))?.let { decodeSequence(it) }

    private fun hasStoredSequence(sequenceId: String) = UserPrefs.getString(Key.StoredSequence(sequenceId)) != null
    private fun storeSequence(sequenceId: String, json: String) = UserPrefs.setString(Key.StoredSequence(sequenceId), json)

    // Works in two stages: it fetches and stores the sequence, then calls itself again to start
    // the video download. It stops early if a download is running, the sequence has no video URL,
    // or the file is already saved. A failed sequence fetch shows a network error and is not
    // retried.
    private fun loadPractice(practice: SavedPractice) {
        val sequenceId = practice.sequenceId
        val sequence = getStoredSequence(sequenceId)

        if (sequence == null) {
            Network.send(PracticeRequest(sequenceId, null, practice.visualTypeId)) {
                if (it == null) {
                    App.showNetworkError()
                    return@send
                }
                storeSequence(sequenceId, JSONObject(it).getJSONObject("sequence").toString())
                loadPractice(practice)
            }
            return
        }

        if (downloadsInProgress.containsKey(sequenceId)) return
        val videoFile = getSavedVideoFile(sequenceId) ?: return

        if (helper.fileExists(videoFile)) return

        // This is non-null because getSavedVideoFile just returned a file from the same
        // stitchedVideoUrl.
        val cacheFile = getCacheVideoFile(sequenceId)!!

        // The file is downloaded into the cache and moved only on success, so a file in the saved
        // folder is complete.
        val downloadRequest = Network.download(sequence.stitchedVideoUrl, cacheFile) {
            if (it) {
                helper.moveFileFromCache(cacheFile, videoFile)
            } else {
                // The message appears only if the practice still has a stored sequence and no
                // playback controller is present.
                if (getSavedVideoFile(sequenceId) != null && App.getViewController(PlaybackViewController::class) == null) {
                    App.showMessage(message = Strings.videoNotAvailable)
                }
            }
            downloadsInProgress.remove(sequenceId)
        }
        downloadsInProgress[sequenceId] = downloadRequest
    }

    // The saved file is looked up and deleted before the stored sequence is removed, because its
    // name comes from that sequence.
    private fun unloadPractice(sequenceId: String) {
        val savedFile = getSavedVideoFile(sequenceId)
        if (savedFile != null) helper.deleteFile(savedFile)

        UserPrefs.remove(Key.StoredSequence(sequenceId))

        val downloadRequest = downloadsInProgress[sequenceId]
        if (downloadRequest != null) {
            downloadRequest.cancel()
            downloadsInProgress.remove(sequenceId)
        }
    }
}
