package com.evradex.client.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

/**
 * Unknown response fields are ignored; properties left at their default values are not encoded.
 */
val JSON = Json(
    JsonConfiguration(
        encodeDefaults = false,
        ignoreUnknownKeys = true,
        isLenient = true,
        useArrayPolymorphism = true
    )
)
