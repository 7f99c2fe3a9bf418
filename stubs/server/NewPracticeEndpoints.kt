// Stand-in for the backend's practice generator: builds a sequence from the posted settings out of
// its own pose data (poses.json) and music (songs.json), keeps it by id, and hands it back by id.
package com.evradex.stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private val poseData by lazy { Json.parseToJsonElement(resource("poses.json")).jsonObject }
internal val songData by lazy { Json.parseToJsonElement(resource("songs.json")).jsonObject }
private val settingData by lazy {
    Json.parseToJsonElement(resource("manifest.json")).jsonObject["sequenceSettings"]!!.jsonArray.map { it.jsonObject }
}

/** The parameter of GenerateRequest that carries a setting type: SAVASANA_LENGTH is savasanaLength. */
private fun parameterOf(type: String) = type.lowercase().split('_').reduce { name, word -> name + word.replaceFirstChar { it.uppercase() } }

/**
 * The option each of manifest.json's settings has in a generate request, by setting type: the
 * option whose id the request sent, or the setting's defaultId when it sent none of them.
 */
private fun chosenOptions(params: Map<String, String>) = settingData.associate { setting ->
    val type = setting["type"]!!.jsonPrimitive.content
    val options = setting["options"]!!.jsonArray.map { it.jsonObject }
    fun optionOf(id: Int?) = options.firstOrNull { it["id"]!!.jsonPrimitive.int == id }
    type to (optionOf(params[parameterOf(type)]?.toIntOrNull()) ?: optionOf(setting["defaultId"]!!.jsonPrimitive.int)!!)
}

private fun seconds(value: Double) = buildJsonObject { put("seconds", JsonPrimitive(value)) }

/**
 * generate: the setting ids of GenerateRequest pick the poses, a setting left out taking the
 * manifest's default. CATEGORY and LEVEL filter them, LENGTH and SAVASANA_LENGTH ids are minutes
 * (as in manifest.json), PACE scales each hold, VISUAL_TYPE and PLAYLIST_TYPE are carried into the
 * answer, and each setting is kept with the sequence, labelled as its manifest option. practice: a
 * stored sequence by id; when it is the user's latest practice and not completed, it resumes
 * where its progress ends. The journeys' practices (manifest.json) are made like generated ones,
 * under their own ids, and a journey's item counts as completed once the user has completed one of
 * its practices (completed, in PlaybackEndpoints.kt).
 */
internal fun BackendStandIn.newPracticeEndpoints() {
    val journeys = Json.parseToJsonElement(resource("manifest.json")).jsonObject["journeys"]!!.jsonArray
    val journeySequenceIds = journeys.flatMap { journey ->
        journey.jsonObject["items"]!!.jsonArray.flatMap { item -> item.jsonObject["sequences"]!!.jsonArray.map { it.jsonObject["sequenceId"]!!.jsonPrimitive.content } }
    }
    journeySequenceIds.forEach { id -> sequences[id] = JsonObject(generateSequence(mapOf("length" to "10")) + ("sequenceId" to JsonPrimitive(id))) }
    manifestHooks.add { params, fields ->
        val done = playbackState.practices[clientOf(params)].orEmpty().filter { completed(it) }.map { it.sequenceId }.toSet()
        fields["journeys"] = JsonArray(journeys.map { journey ->
            JsonObject(journey.jsonObject + ("items" to JsonArray(journey.jsonObject["items"]!!.jsonArray.map { item ->
                val ids = item.jsonObject["sequences"]!!.jsonArray.map { it.jsonObject["sequenceId"]!!.jsonPrimitive.content }
                JsonObject(item.jsonObject + ("completed" to JsonPrimitive(ids.any { it in done })))
            })))
        })
    }
    endpoints["generate"] = { params ->
        val sequence = generateSequence(params)
        sequences[sequence["sequenceId"]!!.jsonPrimitive.content] = sequence
        buildJsonObject {
            put("sequence", sequence)
            put("playlist", playlistFor(sequence, sequence["playlistTypeId"]!!.jsonPrimitive.int))
        }.toString()
    }
    endpoints["practice"] = { params ->
        val stored = sequences[params["sequenceId"]]
        if (stored == null) {
            buildJsonObject { put("errorMessage", JsonPrimitive("No practice ${params["sequenceId"]}")) }.toString()
        } else {
            val sequence = JsonObject(stored + params["visualType"]?.let { mapOf("visualTypeId" to JsonPrimitive(it.toInt())) }.orEmpty())
            val playlistType = params["playlistType"]?.toInt() ?: stored["playlistTypeId"]!!.jsonPrimitive.int
            buildJsonObject {
                put("sequence", sequence)
                put("playlist", playlistFor(sequence, playlistType))
                playbackState.practices[clientOf(params)]?.firstOrNull()
                    ?.takeIf { !completed(it) && it.sequenceId == params["sequenceId"] }?.spans?.maxOfOrNull { it.second }
                    ?.let { put("sequenceStartTime", seconds(it)) }
            }.toString()
        }
    }
}

private fun BackendStandIn.generateSequence(params: Map<String, String>): JsonObject {
    val chosen = chosenOptions(params)
    fun idOf(type: String) = chosen.getValue(type)["id"]!!.jsonPrimitive.int
    val category = idOf("CATEGORY")
    val level = idOf("LEVEL")
    val minutes = idOf("LENGTH")
    val restMinutes = idOf("SAVASANA_LENGTH")
    val holdFactor = poseData["paceHoldFactors"]!!.jsonObject["${idOf("PACE")}"]?.jsonPrimitive?.double ?: 1.0

    val all = poseData["poses"]!!.jsonArray.map { it.jsonObject }
    val fitting = all.filter { pose ->
        pose["level"]!!.jsonPrimitive.int <= level &&
            pose["categories"]!!.jsonArray.any { it.jsonPrimitive.int == category }
    }.ifEmpty { all }

    // Poses follow each other in data order, round and round, until the flow fills its time.
    val flowSeconds = (minutes - restMinutes).coerceAtLeast(1) * 60.0
    val poses = mutableListOf<Pair<JsonObject, Double>>()
    var total = 0.0
    while (total < flowSeconds) {
        val pose = fitting[poses.size % fitting.size]
        val hold = minOf(pose["seconds"]!!.jsonPrimitive.double * holdFactor, flowSeconds - total)
        poses.add(pose to hold)
        total += hold
    }
    if (restMinutes > 0) poses.add(poseData["finalRest"]!!.jsonObject to restMinutes * 60.0)

    val nameTimes = mutableListOf<Double>()
    val countdownValues = mutableListOf<String>()
    val countdownTimes = mutableListOf<Double>()
    val overlayValues = mutableListOf<Boolean>()
    val overlayTimes = mutableListOf<Double>()
    var start = 0.0
    for ((_, hold) in poses) {
        nameTimes.add(start)
        // The overlay shows each new pose's name for its first five seconds.
        overlayValues.add(true)
        overlayTimes.add(start)
        overlayValues.add(false)
        overlayTimes.add(start + minOf(5.0, hold))
        // The last three seconds of a pose count down.
        for (n in 3 downTo 1) {
            if (hold <= n) continue
            countdownValues.add("$n")
            countdownTimes.add(start + hold - n)
        }
        start += hold
    }

    val id = "seq-${sequences.size + 1}"
    return buildJsonObject {
        put("sequenceId", JsonPrimitive(id))
        put("trackerLabel", JsonPrimitive("$minutes min practice"))
        put("englishNames", JsonArray(poses.map { it.first["englishName"]!! }))
        put("sanskritNames", JsonArray(poses.map { it.first["sanskritName"]!! }))
        put("nameTimes", JsonArray(nameTimes.map { seconds(it) }))
        // Where the player's steps land: each pose's start, then the end of the practice.
        put("snapTimes", JsonArray((nameTimes + start).map { seconds(it) }))
        put("countdownValues", JsonArray(countdownValues.map { JsonPrimitive(it) }))
        put("countdownTimes", JsonArray(countdownTimes.map { seconds(it) }))
        put("overlayValues", JsonArray(overlayValues.map { JsonPrimitive(it) }))
        put("overlayTimes", JsonArray(overlayTimes.map { seconds(it) }))
        put("stitchedVideoUrl", JsonPrimitive("$baseUrl/media/$id.mp4"))
        put("streamingVideoUrl", JsonPrimitive("$baseUrl/media/$id.mp4"))
        put("visualTypeId", JsonPrimitive(idOf("VISUAL_TYPE")))
        // Not read by the app: kept so a later fetch knows the length, the music and the settings
        // it was made with.
        put("durationSeconds", JsonPrimitive(start))
        put("playlistTypeId", JsonPrimitive(idOf("PLAYLIST_TYPE")))
        put("settings", JsonArray(chosen.map { (type, option) ->
            buildJsonObject {
                put("type", JsonPrimitive(type))
                put("label", option["label"]!!)
            }
        }))
    }
}

/**
 * The songs of the playlist type, in turn, until they cover the sequence; a type without songs
 * (no music) gets an empty playlist. It is kept by id, for the song plays recorded from it.
 */
private fun BackendStandIn.playlistFor(sequence: JsonObject, playlistType: Int): JsonObject {
    val choices = songData[playlistType.toString()]?.jsonArray?.map { it.jsonObject }.orEmpty()
    val duration = sequence["durationSeconds"]!!.jsonPrimitive.double
    val songs = mutableListOf<JsonObject>()
    val startTimes = mutableListOf<Double>()
    var start = 0.0
    while (choices.isNotEmpty() && start < duration) {
        val song = choices[songs.size % choices.size]
        songs.add(song)
        startTimes.add(start)
        start += song["seconds"]!!.jsonPrimitive.double
    }
    val sequenceId = sequence["sequenceId"]!!.jsonPrimitive.content
    val id = "$sequenceId-music-$playlistType"
    return buildJsonObject {
        put("playlistId", JsonPrimitive(id))
        put("songs", JsonArray(songs.map { song ->
            JsonObject(song.filterKeys { it != "seconds" } + mapOf("previewUrl" to JsonPrimitive("$baseUrl/media/${song["id"]!!.jsonPrimitive.content}.mp3")))
        }))
        put("startTimes", JsonArray(startTimes.map { seconds(it) }))
        put("playlistTypeId", JsonPrimitive(playlistType))
        put("url", if (songs.isEmpty()) JsonPrimitive("") else JsonPrimitive("$baseUrl/media/$id.mp3"))
    }.also { playbackState.plannedPlaylists[id] = sequenceId to it }
}
