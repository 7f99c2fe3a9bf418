// Stand-in for the app's backend service, which can't be had here: a small JVM HTTP server on
// 127.0.0.1 that answers the app's form POSTs with the JSON its parsers read, from its own data
// (manifest.json) and from what earlier requests told it.
package com.evradex.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendStandIn(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    /** Every request received, oldest first: its endpoint and its form parameters. */
    val received = mutableListOf<Pair<String, Map<String, String>>>()

    /** Manifest fields that replace or add to manifest.json's, e.g. a message or login required. */
    val manifestOverrides = mutableMapOf<String, JsonElement>()

    /**
     * Messages for the start screen, oldest first; each user sees each one once. One with
     * "displayMembership": true asks the app to offer the membership instead.
     */
    val messages = mutableListOf<JsonObject>()
    private val seenMessages = mutableMapOf<String, MutableSet<String>>()

    /** Endpoint name -> handler of its form parameters, answering the response body. */
    internal val endpoints = mutableMapOf<String, (Map<String, String>) -> String>(
        "manifest" to ::manifest,
        "message" to ::message
    )

    // What the stand-in keeps, shared by the endpoint files beside this one.
    /** Practices made so far, by sequence id: the JSON the app's Sequence parser reads. */
    internal val sequences = mutableMapOf<String, JsonObject>()
    /** Each user's history items, newest first. */
    internal val history = mutableMapOf<String, MutableList<JsonObject>>()
    /** Each user's saved practices. */
    internal val savedPractices = mutableMapOf<String, MutableList<JsonObject>>()
    /** Changes the endpoint files make to one user's manifest fields, after the overrides. */
    internal val manifestHooks = mutableListOf<(Map<String, String>, MutableMap<String, JsonElement>) -> Unit>()

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        newPracticeEndpoints()
        accountEndpoints()
        menuEndpoints()
        purchaseEndpoints()
        playbackEndpoints()
        practicesEndpoints()
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val name = exchange.requestURI.path.trim('/')
        val params = parseForm(exchange.requestBody.readBytes().decodeToString())
        synchronized(this) { received.add(name to params) }
        // A path below an endpoint's name (media/<file>) goes to that endpoint.
        val endpoint = endpoints[name] ?: endpoints[name.substringBefore('/')]
        val body = (endpoint?.let { synchronized(this) { it(params) } } ?: "").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (endpoint == null) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun parseForm(body: String) = body.split('&').filter { it.contains('=') }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    /** The user a request comes from: its credential, or else its device's advertising id. */
    internal fun clientOf(params: Map<String, String>) = params["cred"] ?: params["advertisingId"] ?: "anonymous"

    private fun manifest(params: Map<String, String>): String {
        // Media in manifest.json is written as $baseUrl/media/<name>.
        val data = Json.parseToJsonElement(resource("manifest.json").replace("\$baseUrl", baseUrl)).jsonObject
        val fields = (data + endpoints.keys.filter { it != "manifest" }.associate { "${it}Url" to JsonPrimitive("$baseUrl/$it") } + manifestOverrides).toMutableMap()
        manifestHooks.forEach { it(params, fields) }
        return JsonObject(fields).toString()
    }

    /** The first message this user has not seen yet, once. */
    private fun message(params: Map<String, String>): String {
        val seen = seenMessages.getOrPut(clientOf(params)) { mutableSetOf() }
        val next = messages.firstOrNull { it["id"]!!.jsonPrimitive.content !in seen }
        next?.let { seen.add(it["id"]!!.jsonPrimitive.content) }
        return buildJsonObject {
            put("message", next ?: JsonNull)
            put("displayMembership", next?.get("displayMembership") ?: JsonPrimitive(false))
        }.toString()
    }
}

/** A data file of the stand-in (manifest.json, poses.json, songs.json, codes.json), as text. */
internal fun resource(name: String) = BackendStandIn::class.java.getResource("/$name")!!.readText()
