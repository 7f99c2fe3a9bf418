// Stand-in for the backend's playback service: it "stitches" a practice's video from the asked
// options (keeping what was asked, making no video), plans new music when a song is skipped, the
// practice rewound or the music type changed, serves small placeholder media files, and keeps the
// records of practices played (as the user's history), songs, casts and feedback.
package com.evradex.stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.WeakHashMap
import kotlin.math.floor

/**
 * One practice played by a user: where it started, the spans played since, the songs played (as
 * history items list them) and whether the app said it ended. The app says so on every exit from
 * the player, so that is not completion: see completed.
 */
class PracticeRecord(val practiceId: String, val sequenceId: String, val startTime: Double) {
    val spans = mutableListOf<Pair<Double, Double>>()
    val songs = mutableListOf<JsonObject>()
    var finished = false
}

/** What the playback endpoints keep. */
class PlaybackState {
    /** Each stitched video: its address (without the length fragment) and the options it was asked with. */
    val stitches = mutableMapOf<String, Map<String, String>>()
    val cancelledStitches = mutableListOf<String>()
    /** Per user: the practices played, newest first. */
    val practices = mutableMapOf<String, MutableList<PracticeRecord>>()
    /** Per user and sequence: the playlist now playing. */
    val playlists = mutableMapOf<Pair<String, String>, JsonObject>()
    /** Every playlist planned, by its id: the sequence it is for, and the playlist. */
    val plannedPlaylists = mutableMapOf<String, Pair<String, JsonObject>>()
    /** Per user: songId to the last feedback given. */
    val songFeedback = mutableMapOf<String, MutableMap<String, String>>()
    /** Per user: (songId, playlistId) of each song played, and each playlist started, oldest first. */
    val songPlays = mutableMapOf<String, MutableList<Pair<String, String?>>>()
    val playlistsStarted = mutableMapOf<String, MutableList<String>>()
    /** Per user: (sequenceId, "started" or "ended", sequenceTime) of each cast, oldest first. */
    val casts = mutableMapOf<String, MutableList<Triple<String, String, Double>>>()
    /** Every feedback sent: its form as received. */
    val feedback = mutableListOf<Map<String, String>>()
    /** Playlists planned so far, for their ids. */
    var regens = 0
}

private val playbackStateOf = WeakHashMap<BackendStandIn, PlaybackState>()

val BackendStandIn.playbackState: PlaybackState
    get() = synchronized(playbackStateOf) { playbackStateOf.getOrPut(this) { PlaybackState() } }

private val success = buildJsonObject { put("success", JsonPrimitive(true)) }.toString()

private fun seconds(value: Double) = buildJsonObject { put("seconds", JsonPrimitive(value)) }

private fun JsonObject.seconds(field: String) = this[field]?.jsonArray?.map { it.jsonObject["seconds"]!!.jsonPrimitive.double }.orEmpty()

/** A practice's length: its last snap time, which the app takes as the end. */
private fun lengthOf(sequence: JsonObject) = sequence.seconds("snapTimes").lastOrNull() ?: sequence["durationSeconds"]?.jsonPrimitive?.double

/**
 * Whether a practice played is completed, by the rule the app itself applies when a practice ends
 * (PlaybackViewController.showPostPractice): its progress reached the practice's end (a span ends
 * at or past the last snap time), and the time played, its spans added up, comes to four minutes
 * or 95% of the practice, whichever is less.
 */
internal fun BackendStandIn.completed(record: PracticeRecord): Boolean {
    val length = sequences[record.sequenceId]?.let { lengthOf(it) } ?: return false
    val played = record.spans.sumOf { (start, end) -> end - start }
    return record.spans.any { it.second >= length } && played >= minOf(4 * 60.0, length * 0.95)
}

/**
 * playback (the manifest's playbackUrl): a video of the sequence from the whole second at or
 * before videoOffsetTime to its end, whose address carries its length ("#t=0,<seconds>");
 * cancelStitch drops one. regenPlaylist: the songs started before sequenceTime stay, and from
 * there songs of playlistTypeId follow, leaving out the song playing at sequenceTime on SKIP and
 * songs given a thumbs-down. The record endpoints keep what they are told; recordPracticeStarted
 * adds the practice to the user's history, whose songs are then those recordSongPlay names for it,
 * in order, and the user's latest practice, unless completed, is offered to resume (the manifest's
 * sequenceIdToResume). media/<file>: a few bytes of a video file's header, whatever the file.
 */
internal fun BackendStandIn.playbackEndpoints() {
    endpoints["playback"] = { params ->
        // Videos are made from whole seconds: the one asked for starts at the second before.
        val offset = floor(params["videoOffsetTime"]?.toDoubleOrNull() ?: 0.0)
        val name = "$baseUrl/media/stitch-${playbackState.stitches.size + 1}.mp4"
        playbackState.stitches[name] = params
        val length = sequences[params["sequenceId"]]?.let { lengthOf(it) }?.minus(offset)
        buildJsonObject {
            put("url", JsonPrimitive(if (length == null) name else "$name#t=0,$length"))
            put("videoOffsetTime", seconds(offset))
        }.toString()
    }
    endpoints["cancelStitch"] = { params ->
        params["playbackUrl"]?.let { playbackState.cancelledStitches.add(it.substringBefore('#')) }
        success
    }
    endpoints["chromecastUrls"] = { params ->
        val sequenceId = params["sequenceId"]
        if (sequenceId !in sequences) {
            buildJsonObject { put("errorMessage", JsonPrimitive("No practice $sequenceId")) }.toString()
        } else {
            buildJsonObject {
                put("videoUrl", JsonPrimitive("$baseUrl/media/cast-$sequenceId-${params["playlistId"]}-${params["audioBalance"]}.mp4"))
                put("subtitleUrl", JsonPrimitive("$baseUrl/media/cast-$sequenceId.vtt"))
            }.toString()
        }
    }
    endpoints["regenPlaylist"] = { params -> regenPlaylist(params) }
    endpoints["setSongFeedback"] = { params ->
        playbackState.songFeedback.getOrPut(clientOf(params)) { mutableMapOf() }[params["songId"]!!] = params["feedback"]!!
        success
    }
    endpoints["recordSongPlay"] = { params ->
        val client = clientOf(params)
        playbackState.songPlays.getOrPut(client) { mutableListOf() }.add(params["songId"]!! to params["playlistId"])
        // The song joins the songs of the user's latest practice of the playlist's sequence.
        val (sequenceId, playlist) = playbackState.plannedPlaylists[params["playlistId"]] ?: (null to null)
        val song = playlist?.get("songs")?.jsonArray?.map { it.jsonObject }?.firstOrNull { it["id"]?.jsonPrimitive?.content == params["songId"] }
        val record = playbackState.practices[client]?.firstOrNull { it.sequenceId == sequenceId }
        if (song != null && record != null) {
            record.songs.add(historySong(song))
            setHistorySongs(client, record)
        }
        success
    }
    endpoints["recordPlaylistStarted"] = { params ->
        playbackState.playlistsStarted.getOrPut(clientOf(params)) { mutableListOf() }.add(params["playlistId"]!!)
        success
    }
    endpoints["recordCastStarted"] = { params -> recordCast(params, "started") }
    endpoints["recordCastEnded"] = { params -> recordCast(params, "ended") }
    endpoints["recordFeedback"] = { params ->
        playbackState.feedback.add(params)
        success
    }

    endpoints["recordPracticeStarted"] = { params ->
        val client = clientOf(params)
        val sequenceId = params["sequenceId"]!!
        val records = playbackState.practices.getOrPut(client) { mutableListOf() }
        val record = PracticeRecord("practice-${records.size + 1}", sequenceId, params["sequenceTime"]?.toDoubleOrNull() ?: 0.0)
        records.add(0, record)
        if (sequenceId in sequences) {
            history.getOrPut(client) { mutableListOf() }.add(0, historyItem(sequenceId, record.practiceId))
            setHistorySongs(client, record)
        }
        success
    }
    endpoints["recordProgress"] = { params ->
        latestPractice(params)?.spans?.add(params["sequenceStartTime"]!!.toDouble() to params["sequenceEndTime"]!!.toDouble())
        success
    }
    endpoints["recordPracticeFinished"] = { params ->
        latestPractice(params)?.finished = true
        success
    }
    manifestHooks.add { params, fields ->
        val interrupted = playbackState.practices[clientOf(params)]?.firstOrNull()?.takeIf { it.sequenceId in sequences && !completed(it) }
        interrupted?.let { fields.putIfAbsent("sequenceIdToResume", JsonPrimitive(it.sequenceId)) }
    }

    endpoints["media"] = { "\u0000\u0000\u0000\u0018ftypmp42\u0000\u0000\u0000\u0000mp42isom" }
}

/** The user's history item of the practice lists the songs it has played so far. */
private fun BackendStandIn.setHistorySongs(client: String, record: PracticeRecord) {
    val items = history[client] ?: return
    val index = items.indexOfFirst { it["practiceId"]?.jsonPrimitive?.content == record.practiceId }
    if (index >= 0) items[index] = JsonObject(items[index] + ("songs" to JsonArray(record.songs.toList())))
}

/** The newest practice of params' sequence by this user. */
private fun BackendStandIn.latestPractice(params: Map<String, String>) =
    playbackState.practices[clientOf(params)]?.firstOrNull { it.sequenceId == params["sequenceId"] }

private fun BackendStandIn.recordCast(params: Map<String, String>, what: String): String {
    playbackState.casts.getOrPut(clientOf(params)) { mutableListOf() }
        .add(Triple(params["sequenceId"]!!, what, params["sequenceTime"]?.toDoubleOrNull() ?: 0.0))
    return success
}

private fun BackendStandIn.regenPlaylist(params: Map<String, String>): String {
    val client = clientOf(params)
    val sequenceId = params["sequenceId"]!!
    val sequence = sequences[sequenceId]
        ?: return buildJsonObject { put("errorMessage", JsonPrimitive("No practice $sequenceId")) }.toString()
    val time = params["sequenceTime"]?.toDoubleOrNull() ?: 0.0
    val type = params["playlistTypeId"]?.toIntOrNull() ?: 1
    val current = playbackState.playlists[client to sequenceId]
        ?: Json.parseToJsonElement(endpoints.getValue("practice")(mapOf("sequenceId" to sequenceId))).jsonObject["playlist"]?.jsonObject
    val currentSongs = current?.get("songs")?.jsonArray?.map { it.jsonObject }.orEmpty()
    val currentStarts = current?.seconds("startTimes").orEmpty()

    // The songs that started before sequenceTime stay; from there the new songs play.
    val kept = currentStarts.indices.filter { currentStarts[it] < time && it < currentSongs.size }
    val playing = kept.lastOrNull()?.let { currentSongs[it]["id"] }
    val thumbsDown = playbackState.songFeedback[client].orEmpty().filterValues { it == "THUMBS_DOWN" }.keys
    val choices = songData[type.toString()]?.jsonArray?.map { it.jsonObject }.orEmpty()
        .filter { it["id"]!!.jsonPrimitive.content !in thumbsDown }
        .filter { params["regenType"] != "SKIP" || it["id"] != playing }

    val songs = kept.map { currentSongs[it] }.toMutableList()
    val startTimes = kept.map { currentStarts[it] }.toMutableList()
    val length = lengthOf(sequence) ?: 0.0
    var start = time
    var next = 0
    while (choices.isNotEmpty() && start < length) {
        val song = choices[next++ % choices.size]
        songs.add(JsonObject(song.filterKeys { it != "seconds" } + ("previewUrl" to JsonPrimitive("$baseUrl/media/${song["id"]!!.jsonPrimitive.content}.mp3"))))
        startTimes.add(start)
        start += song["seconds"]!!.jsonPrimitive.double
    }
    val id = "$sequenceId-music-$type-${++playbackState.regens}"
    val playlist = buildJsonObject {
        put("playlistId", JsonPrimitive(id))
        put("songs", JsonArray(songs))
        put("startTimes", JsonArray(startTimes.map { seconds(it) }))
        put("playlistTypeId", JsonPrimitive(type))
        put("url", JsonPrimitive(if (songs.isEmpty()) "" else "$baseUrl/media/$id.mp3"))
    }
    playbackState.playlists[client to sequenceId] = playlist
    playbackState.plannedPlaylists[id] = sequenceId to playlist
    return buildJsonObject { put("playlist", playlist) }.toString()
}
