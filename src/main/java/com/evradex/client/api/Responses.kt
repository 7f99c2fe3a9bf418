/*
 * Shared Json setup: lenient parsing, unknown keys ignored, default values omitted when encoding.
 */
package com.evradex.client.api

import kotlinx.serialization.json.Json

val JSON = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
    useArrayPolymorphism = true
}
