/*
 * Builds the POST that asks the server to generate a new practice from the chosen settings. The
 * map keeps a key for every setting, and Request.params drops the null ones. So a call with level
 * 2 and every other setting null sends only level=2.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class GenerateRequest(
    category: Int?,
    level: Int?,
    pace: Int?,
    length: Int?,
    focusArea: Int?,
    verbosity: Int?,
    voiceActor: Int?,
    savasanaLength: Int?,
    intervalLength: Int?,
    recoveryLength: Int?,
    playlistType: Int?,
    visualType: Int?,
    upperBodyLevel: Int?,
    lowerBodyLevel: Int?
) : Request() {
    /**
     * Read from MANIFEST on each access, so the URL is the one the manifest holds when the request
     * is sent, not when it was built.
     */
    override val url: String
        get() = MANIFEST.generateUrl
    /**
     * Each value is a setting option id; a null one is left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "category" to category?.toString(),
        "level" to level?.toString(),
        "pace" to pace?.toString(),
        "length" to length?.toString(),
        "focusArea" to focusArea?.toString(),
        "verbosity" to verbosity?.toString(),
        "voiceActor" to voiceActor?.toString(),
        "savasanaLength" to savasanaLength?.toString(),
        "intervalLength" to intervalLength?.toString(),
        "recoveryLength" to recoveryLength?.toString(),
        "playlistType" to playlistType?.toString(),
        "visualType" to visualType?.toString(),
        "upperBodyLevel" to upperBodyLevel?.toString(),
        "lowerBodyLevel" to lowerBodyLevel?.toString()
    )
}
