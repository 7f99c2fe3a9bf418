package com.evradex.client.api

import com.evradex.Duration

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class PlaybackUrlResponse(
  val url: String = "",
  val videoOffsetTime: Duration = Duration.zero()
) : Response {
  companion object {
    /**
     * Decodes with the shared JSON setup, and absent fields keep their defaults.
     */
    fun fromJson(json: String): PlaybackUrlResponse = JSON.decodeFromString<PlaybackUrlResponse>(json)
  }
}
