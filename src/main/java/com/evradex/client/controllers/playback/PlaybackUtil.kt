/*
 * Holds playback preferences as properties backed by UserPrefs. Each property falls back to a
 * manifest default or a fixed value when nothing has been stored. Getters read storage on every
 * access, so a set value shows on the next read and nothing is cached here.
 * createPlaybackUrlRequest joins these preferences with what the sequence provides and the current
 * network state into one request.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.PlaybackUrlRequest
import com.evradex.client.api.Sequence
import com.evradex.client.MANIFEST
import android.content.Context
import android.net.ConnectivityManager
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs

object PlaybackUtil {
    var isShowSubtitles: Boolean
        get() = UserPrefs.getBoolean(Key.ShowSubtitles) ?: MANIFEST.defaultShowSubtitles
        set(value) = UserPrefs.setBoolean(Key.ShowSubtitles, value)

    var isShowOverlay: Boolean
        get() = UserPrefs.getBoolean(Key.ShowOverlay) ?: MANIFEST.defaultShowOverlay
        set(value) = UserPrefs.setBoolean(Key.ShowOverlay, value)

    /**
     * Unlike most settings here, the default is a fixed true rather than a manifest value.
     */
    var isShowPosesOnTimeline: Boolean
        get() = UserPrefs.getBoolean(Key.ShowPosesOnTimeline) ?: true
        set(value) = UserPrefs.setBoolean(Key.ShowPosesOnTimeline, value)

    var isShowCountdown: Boolean
        get() = UserPrefs.getBoolean(Key.ShowCountdown) ?: MANIFEST.defaultShowCountdown
        set(value) = UserPrefs.setBoolean(Key.ShowCountdown, value)

    /**
     * Defaults to false when never set.
     */
    var isMirrorVideo: Boolean
        get() = UserPrefs.getBoolean(Key.MirrorVideo) ?: false
        set(value) = UserPrefs.setBoolean(Key.MirrorVideo, value)

    var audioBalance: Double
        get() = UserPrefs.getDouble(Key.AudioBalance) ?: MANIFEST.defaultAudioBalance
        set(value) = UserPrefs.setDouble(Key.AudioBalance, value)

    var isDisplayEnglishNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplayEnglishNames) ?: MANIFEST.defaultDisplayEnglishNames
        set(value) = UserPrefs.setBoolean(Key.DisplayEnglishNames, value)

    var isDisplaySanskritNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplaySanskritNames) ?: MANIFEST.defaultDisplaySanskritNames
        set(value) = UserPrefs.setBoolean(Key.DisplaySanskritNames, value)

    var isKeepTimelineVisible: Boolean
        get() = UserPrefs.getBoolean(Key.KeepTimelineVisible) ?: MANIFEST.defaultKeepTimelineVisible
        set(value) = UserPrefs.setBoolean(Key.KeepTimelineVisible, value)

    var videoQualityId: Int
        get() {
            val qualityId = UserPrefs.getInt(Key.VideoQualityId)
            // A stored id is used only while the manifest still lists it; a stored 5 with
            // qualities 1 and 2 falls back to the default. The setter stores any id unchecked.
            return if (qualityId != null && MANIFEST.videoQualities.any { it.id == qualityId }) {
                qualityId
            } else {
                MANIFEST.defaultVideoQualityId
            }
        }
        set(value) = UserPrefs.setInt(Key.VideoQualityId, value)

    fun createPlaybackUrlRequest(
        sequence: Sequence,
        playlistId: String?,
        videoOffsetTime: Duration,
    ): PlaybackUrlRequest {
        // Each include flag needs both the preference and non-empty sequence data: countdown on
        // with empty countdownValues sends false. Subtitles and mirroring pass through
        // unconditioned.
        return PlaybackUrlRequest(
            sequenceId = sequence.sequenceId,
            playlistId = playlistId,
            videoOffsetTime = videoOffsetTime,
            audioBalance = audioBalance,
            includeCountdown = isShowCountdown && sequence.countdownValues.isNotEmpty(),
            includeOverlay = isShowOverlay && sequence.overlayValues.isNotEmpty(),
            includePoseNames = isDisplayEnglishNames && sequence.englishNames.isNotEmpty(),
            includeSanskritNames = isDisplaySanskritNames && sequence.sanskritNames.isNotEmpty(),
            includeClosedCaptions = isShowSubtitles,
            mirrorVideo = isMirrorVideo,
            videoQualityId = videoQualityId,
            cellularConnection = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered,
        )
    }
}
