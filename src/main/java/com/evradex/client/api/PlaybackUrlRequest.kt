/*
 * Builds a request for a playback URL: the constructor turns its playback options into
 * parameterMap, and url reads the endpoint from MANIFEST when it is accessed.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

/**
 * The parameters are not properties, so each value lives only in parameterMap; an audioBalance of
 * 0.5 is sent as "0.5", and true as "true".
 */
class PlaybackUrlRequest(
  sequenceId: String,
  playlistId: String?,
  videoOffsetTime: Duration,
  audioBalance: Double,
  includeCountdown: Boolean,
  includeOverlay: Boolean,
  includePoseNames: Boolean,
  includeSanskritNames: Boolean,
  includeClosedCaptions: Boolean,
  mirrorVideo: Boolean,
  videoQualityId: Int,
  cellularConnection: Boolean
) : Request() {
  /**
   * Values are sent as strings, except playlistId, which may be null. The offset is sent
   * in seconds.
   */
  override val parameterMap = mapOf(
    "sequenceId" to sequenceId,
    "playlistId" to playlistId,
    "videoOffsetTime" to videoOffsetTime.seconds.toString(),
    "audioBalance" to audioBalance.toString(),
    "includeCountdown" to includeCountdown.toString(),
    "includeOverlay" to includeOverlay.toString(),
    "includePoseNames" to includePoseNames.toString(),
    "includeSanskritNames" to includeSanskritNames.toString(),
    "includeClosedCaptions" to includeClosedCaptions.toString(),
    "mirrorVideo" to mirrorVideo.toString(),
    "videoQualityId" to videoQualityId.toString(),
    "cellularConnection" to cellularConnection.toString()
  )

  /**
   * A getter, so MANIFEST.playbackUrl is read on every access rather than once at construction.
   */
  override val url: String
    get() = MANIFEST.playbackUrl
}
