// Stand-in for the backend's practice history and saved practices: each user's history items and
// saved practices, made from the stand-in's stored sequences, and the records of song link clicks.
package com.evradex.stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.WeakHashMap

/** What a user has told the stand-in about the sequences in their history. */
private class SequenceProperties(var name: String? = null, var favorite: Boolean = false)

private class PracticesState {
    /** Per user: properties by sequence id. */
    val properties = mutableMapOf<String, MutableMap<String, SequenceProperties>>()
    /** Per user: (songId, linkType) of each store link opened, oldest first. */
    val linkClicks = mutableMapOf<String, MutableList<Pair<String, String>>>()
}

private val practicesStateOf = WeakHashMap<BackendStandIn, PracticesState>()

private val BackendStandIn.practicesState: PracticesState
    get() = synchronized(practicesStateOf) { practicesStateOf.getOrPut(this) { PracticesState() } }

/** The store links a user has opened: (songId, linkType), oldest first. */
fun BackendStandIn.linkClicksOf(client: String): List<Pair<String, String>> =
    synchronized(this) { practicesState.linkClicks[client].orEmpty().toList() }

private val success = buildJsonObject { put("success", JsonPrimitive(true)) }.toString()

/**
 * The settings that describe a practice itself, which the app shows beside it (its practice
 * details have an icon for each of these types and fail on any other); the music, visuals, voice
 * and final rest are left out.
 */
private val practiceSettingTypes = listOf("CATEGORY", "LEVEL", "LENGTH", "PACE", "FOCUS_AREA")

/**
 * The settings of a stored sequence that the app shows beside it: those its generate request
 * chose (or the manifest's defaults), each labelled as its manifest option, in the manifest's order.
 */
private fun settingsOf(sequence: JsonObject) = JsonArray(sequence["settings"]?.jsonArray.orEmpty()
    .filter { it.jsonObject["type"]!!.jsonPrimitive.content in practiceSettingTypes })

/** A song as history items list it: with its artwork (under the manifest's artworkUrl) and its page in the store. */
internal fun BackendStandIn.historySong(song: JsonObject): JsonObject {
    val id = song["id"]!!.jsonPrimitive.content
    return JsonObject(mapOf("artwork" to JsonPrimitive("$id.png"), "playStoreUrl" to JsonPrimitive("$baseUrl/store/$id")) + song)
}

/**
 * A history item for a practice of a stored sequence, as decodeHistoryResponse reads it: the
 * songs of the sequence's music with their artwork and store pages, its settings and today's
 * date. For the endpoints that record practices done; a practice played through the player lists
 * the songs it recorded as played instead (recordSongPlay).
 */
internal fun BackendStandIn.historyItem(sequenceId: String, practiceId: String): JsonObject {
    val sequence = sequences.getValue(sequenceId)
    val practice = Json.parseToJsonElement(endpoints.getValue("practice")(mapOf("sequenceId" to sequenceId))).jsonObject
    return buildJsonObject {
        put("sequenceId", JsonPrimitive(sequenceId))
        put("practiceId", JsonPrimitive(practiceId))
        put("date", JsonPrimitive(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US))))
        put("displayStart", JsonPrimitive(true))
        put("displaySave", JsonPrimitive(true))
        // Each song comes with its artwork and its page in the store, where the app's song screen links.
        put("songs", JsonArray(practice["playlist"]?.jsonObject?.get("songs")?.jsonArray.orEmpty().map { historySong(it.jsonObject) }))
        put("settings", settingsOf(sequence))
    }
}

/**
 * history, deleteHistoryItem, deleteAllHistory, renameHistorySequence,
 * updateHistorySequenceFavorited: the user's history (newest first). savePractice,
 * savedPractices, deleteSavedPractice, setSavedPracticeOffline, renameSavedPractice,
 * setSavedPracticeVisualType: the user's saved practices, each made from a stored sequence.
 * recordLinkClicked: a song's store link opened. A practice the stand-in does not have can't be
 * saved: that answer is blank, which the app reads as a failure.
 */
internal fun BackendStandIn.practicesEndpoints() {
    endpoints["history"] = { params ->
        val client = clientOf(params)
        buildJsonObject {
            put("items", JsonArray(history[client].orEmpty()))
            put("properties", JsonObject(practicesState.properties[client].orEmpty().mapValues { (_, properties) ->
                buildJsonObject {
                    properties.name?.let { put("name", JsonPrimitive(it)) }
                    put("favorite", JsonPrimitive(properties.favorite))
                }
            }))
        }.toString()
    }
    endpoints["deleteHistoryItem"] = { params ->
        history[clientOf(params)]?.removeAll { it["practiceId"]?.jsonPrimitive?.content == params["practiceId"] }
        success
    }
    endpoints["deleteAllHistory"] = { params ->
        history.remove(clientOf(params))
        success
    }
    endpoints["renameHistorySequence"] = { params ->
        propertiesOf(params).name = params["name"]
        success
    }
    endpoints["updateHistorySequenceFavorited"] = { params ->
        propertiesOf(params).favorite = params["favorite"] == "true"
        success
    }

    endpoints["savePractice"] = { params ->
        val sequenceId = params["sequenceId"]
        val sequence = sequences[sequenceId]
        val saved = savedPractices.getOrPut(clientOf(params)) { mutableListOf() }
        when {
            sequence == null -> ""
            saved.any { it["sequenceId"]!!.jsonPrimitive.content == sequenceId } -> success
            else -> {
                saved.add(buildJsonObject {
                    put("sequenceId", JsonPrimitive(sequenceId))
                    put("name", sequence["trackerLabel"] ?: JsonPrimitive(sequenceId))
                    put("settings", settingsOf(sequence))
                    put("savedForOffline", JsonPrimitive(false))
                    put("visualTypeId", JsonPrimitive(params["visualTypeId"]?.toInt() ?: sequence["visualTypeId"]!!.jsonPrimitive.int))
                })
                success
            }
        }
    }
    endpoints["savedPractices"] = { params ->
        buildJsonObject { put("practices", JsonArray(savedPractices[clientOf(params)].orEmpty())) }.toString()
    }
    endpoints["deleteSavedPractice"] = { params ->
        savedPractices[clientOf(params)]?.removeAll { it["sequenceId"]!!.jsonPrimitive.content == params["sequenceId"] }
        success
    }
    endpoints["setSavedPracticeOffline"] = { params ->
        changeSavedPractice(params, "savedForOffline", JsonPrimitive(params["offline"] == "true"))
        success
    }
    endpoints["renameSavedPractice"] = { params ->
        changeSavedPractice(params, "name", JsonPrimitive(params["name"]))
        success
    }
    // Answers the practice's sequence with the new visual type, as SetSavedPracticeVisualTypeRequest says.
    endpoints["setSavedPracticeVisualType"] = { params ->
        val visualTypeId = JsonPrimitive(params["visualTypeId"]!!.toInt())
        changeSavedPractice(params, "visualTypeId", visualTypeId)
        sequences[params["sequenceId"]]?.let { JsonObject(it + ("visualTypeId" to visualTypeId)).toString() } ?: ""
    }

    endpoints["recordLinkClicked"] = { params ->
        practicesState.linkClicks.getOrPut(clientOf(params)) { mutableListOf() }.add(params["songId"]!! to params["linkType"]!!)
        success
    }
}

private fun BackendStandIn.propertiesOf(params: Map<String, String>) =
    practicesState.properties.getOrPut(clientOf(params)) { mutableMapOf() }.getOrPut(params["sequenceId"]!!) { SequenceProperties() }

/** Replaces one field of the user's saved practice of params' sequenceId, if they have it. */
private fun BackendStandIn.changeSavedPractice(params: Map<String, String>, field: String, value: JsonPrimitive) {
    val saved = savedPractices[clientOf(params)] ?: return
    val index = saved.indexOfFirst { it["sequenceId"]!!.jsonPrimitive.content == params["sequenceId"] }
    if (index >= 0) saved[index] = JsonObject(saved[index] + (field to value))
}
