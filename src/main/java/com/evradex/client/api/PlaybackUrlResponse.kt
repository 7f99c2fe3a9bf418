package com.evradex.client.api

import com.evradex.Duration
import com.evradex.json

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class PlaybackUrlResponse(
  val url: String = "",
  val videoOffsetTime: Duration = Duration.defaultValue()
) : Response {
  companion object {
    /**
     * Decodes with the shared json() setup, and absent fields keep their defaults.
     */
    fun fromJson(str: String): PlaybackUrlResponse = json().decodeFromString<PlaybackUrlResponse>(str)
  }
}
