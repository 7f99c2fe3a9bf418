package com.evradex.client.practices

import android.app.DownloadManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.evradex.AppHarness
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.newpractice.tap
import com.evradex.client.playback.PlaybackFixture
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.downloadsInProgress
import com.evradex.stubs.server.historyItem
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import java.io.InputStream

/**
 * Set-up shared by the Practices tab's tests: practices made, done and saved on the stand-in before
 * the app asks for them, the requests the app sent, and the way to the tab.
 */
object PracticesFixture {
    private val server get() = AppHarness.server

    /** No one signs in, so the stand-in knows the app by the device's advertising id. */
    val client: String
        get() = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).id

    /** A practice made by the stand-in's generator; its sequence id. */
    fun generate(length: Int = 20): String =
        Json.parseToJsonElement(PlaybackFixture.call("generate", mapOf("length" to "$length"))).jsonObject["sequence"]!!
            .jsonObject["sequenceId"]!!.jsonPrimitive.content

    /** A practice of a new sequence done by the user, newest in their history; its sequence id. */
    fun practiceDone(practiceId: String, length: Int = 20): String {
        val sequenceId = generate(length)
        synchronized(server) {
            server.history.getOrPut(client) { mutableListOf() }.add(0, server.historyItem(sequenceId, practiceId))
        }
        return sequenceId
    }

    /** A new practice saved by the user, kept for offline use if asked; its sequence id. */
    fun practiceSaved(length: Int = 20, offline: Boolean = false): String {
        val sequenceId = generate(length)
        PlaybackFixture.call("savePractice", mapOf("sequenceId" to sequenceId))
        if (offline) PlaybackFixture.call("setSavedPracticeOffline", mapOf("sequenceId" to sequenceId, "offline" to "true"))
        return sequenceId
    }

    fun history(): List<JsonObject> = synchronized(server) { server.history[client].orEmpty().toList() }

    fun saved(): List<JsonObject> = synchronized(server) { server.savedPractices[client].orEmpty().toList() }

    fun savedField(sequenceId: String, field: String) =
        saved().single { it["sequenceId"]!!.jsonPrimitive.content == sequenceId }[field] as JsonPrimitive

    /** The requests the app sent to an endpoint, oldest first. */
    fun requests(endpoint: String) = synchronized(server) { server.received.filter { it.first == endpoint }.map { it.second } }

    /** A link's sequence id as the app keeps it for the start screen (App.handleSequenceId), before launch. */
    fun linkedAtStartUp(sequenceId: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)
            .edit().putString("LinkedSequenceId", sequenceId).commit()
    }

    /** Launches the app and opens the Practices tab of the start screen. */
    fun launchToPractices() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        StartViewController.goToPage(PracticesPage)
        AppHarness.settle()
    }

    /** Opens a saved practice from the Saved tab, as tapping its row does. */
    fun openSaved(sequenceId: String) {
        PracticesPage.onSavedTabClicked()
        AppHarness.waitFor("the saved practice's row") { SavedPractices.isSaved(sequenceId) }
        AppHarness.settle()
        tap(SavedPracticesPage.view.root, SavedPractices.getPractice(sequenceId)!!.name)
        AppHarness.waitFor("the saved practice's screen") { AppHarness.top is com.evradex.client.controllers.SavedPracticeViewController }
    }

    /** The first view of the type under root, in layout order. */
    fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    val downloads: ShadowDownloadManager
        get() = shadowOf(AppHarness.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /** Robolectric's stand-in for the system's download of a saved practice's video. */
    fun download(sequenceId: String) = shadowOf(downloads.getRequest(downloadsInProgress[sequenceId]!!.id))

    /**
     * The system's download manager has received the video and says so, as it does on a device;
     * the app then copies it from video.
     */
    fun finishDownload(sequenceId: String, video: InputStream = "video".byteInputStream()) {
        val id = downloadsInProgress[sequenceId]!!.id
        download(sequenceId).status = DownloadManager.STATUS_SUCCESSFUL
        shadowOf(AppHarness.activity.contentResolver).registerInputStream(
            ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id), video)
        AppHarness.activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        AppHarness.waitFor("the download to finish") { sequenceId !in downloadsInProgress }
    }
}
