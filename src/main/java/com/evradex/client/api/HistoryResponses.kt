package com.evradex.client.api

import com.evradex.Duration
import org.json.JSONArray
import org.json.JSONObject

/**
 * The practices the user has done, as the server lists them.
 */
class HistoryResponse(
    val items: MutableList<HistoryItem>
) {
    /**
     * The history as decodeHistoryResponse reads it, for the cache.
     */
    fun toJson() = JSONObject().put("items", JSONArray(items.map { it.toJson() })).toString()
}

/**
 * One practice done, with its songs and the settings it was made with.
 */
class HistoryItem(
    val sequenceId: String,
    val displayStart: Boolean,
    val displaySave: Boolean,
    val songs: List<Song>,
    val settings: List<SequenceSettingPair>,
    val date: String,
    val practiceId: String,
    /**
     * When the practice started, as time since 1970, and which app it was done in; the stats count by these.
     */
    val startTime: Duration = Duration.zero(),
    val appType: AppType? = null,
    /**
     * The practice's length and the part of it done, from 0 to 1, for the time practiced.
     */
    val duration: Duration = Duration.zero(),
    val completion: Double = 0.0
) {
    fun toJson(): JSONObject = JSONObject().put("sequenceId", sequenceId).put("displayStart", displayStart)
        .put("displaySave", displaySave).put("songs", JSONArray(songs.map { it.toJson() }))
        .put("settings", JSONArray(settings.map { it.toJson() })).put("date", date).put("practiceId", practiceId)
        .put("startTime", JSONObject().put("seconds", startTime.seconds)).put("appType", appType?.name)
        .put("duration", JSONObject().put("seconds", duration.seconds)).put("completion", completion)
}

/**
 * The practices the user has saved.
 */
class SavedPracticesResponse(
    val practices: MutableList<SavedPractice>
) {
    /**
     * The practices as decodeSavedPracticesResponse reads them, for the cache.
     */
    val json: String
        get() = JSONObject().put("practices", JSONArray(practices.map { it.toJson() })).toString()
}

/**
 * A saved practice, with its name and whether it is kept for offline use.
 */
class SavedPractice(
    val sequenceId: String,
    var name: String,
    val settings: List<SequenceSettingPair>,
    var savedForOffline: Boolean,
    val visualTypeId: Int
) {
    fun toJson(): JSONObject = JSONObject().put("sequenceId", sequenceId).put("name", name)
        .put("settings", JSONArray(settings.map { it.toJson() })).put("savedForOffline", savedForOffline)
        .put("visualTypeId", visualTypeId)
}

/**
 * A song as parseSong reads it; a null link leaves its key out.
 */
fun Song.toJson(): JSONObject = JSONObject().put("id", id).put("title", title).put("artist", artist)
    .put("artwork", artwork).put("titleLink", titleLink).put("artistLink", artistLink).put("itunesUrl", itunesUrl)
    .put("spotifyUrl", spotifyUrl).put("amazonUrl", amazonUrl).put("playStoreUrl", playStoreUrl)
    .put("previewUrl", previewUrl)

fun SequenceSettingPair.toJson(): JSONObject = JSONObject().put("type", type.name).put("label", label)
