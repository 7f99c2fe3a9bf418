package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.PlaybackUrlRequest
import com.evradex.client.api.Sequence
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs

/**
 * Each getter returns the stored preference, or a default when unset: the manifest's, except
 * poses-on-timeline (true) and mirroring (false).
 */
object PlaybackUtil {
    fun isShowSubtitles(): Boolean = UserPrefs.getBoolean(Key.ShowSubtitles.key) ?: MANIFEST.defaultShowSubtitles

    fun setShowSubtitles(value: Boolean) = UserPrefs.setBoolean(Key.ShowSubtitles.key, value)

    fun isShowOverlay(): Boolean = UserPrefs.getBoolean(Key.ShowOverlay.key) ?: MANIFEST.defaultShowOverlay

    fun setShowOverlay(value: Boolean) = UserPrefs.setBoolean(Key.ShowOverlay.key, value)

    fun isShowPosesOnTimeline(): Boolean = UserPrefs.getBoolean(Key.ShowPosesOnTimeline.key) ?: true

    fun setShowPosesOnTimeline(value: Boolean) = UserPrefs.setBoolean(Key.ShowPosesOnTimeline.key, value)

    fun isShowCountdown(): Boolean = UserPrefs.getBoolean(Key.ShowCountdown.key) ?: MANIFEST.defaultShowCountdown

    fun setShowCountdown(value: Boolean) = UserPrefs.setBoolean(Key.ShowCountdown.key, value)

    fun isMirrorVideo(): Boolean = UserPrefs.getBoolean(Key.MirrorVideo.key) ?: false

    fun setMirrorVideo(value: Boolean) = UserPrefs.setBoolean(Key.MirrorVideo.key, value)

    fun getAudioBalance(): Double = UserPrefs.getDouble(Key.AudioBalance.key) ?: MANIFEST.defaultAudioBalance

    fun setAudioBalance(value: Double) = UserPrefs.setDouble(Key.AudioBalance.key, value)

    fun isDisplayEnglishNames(): Boolean = UserPrefs.getBoolean(Key.DisplayEnglishNames.key) ?: MANIFEST.defaultDisplayEnglishNames

    fun isDisplaySanskritNames(): Boolean = UserPrefs.getBoolean(Key.DisplaySanskritNames.key) ?: MANIFEST.defaultDisplaySanskritNames

    fun setDisplayEnglishNames(value: Boolean) = UserPrefs.setBoolean(Key.DisplayEnglishNames.key, value)

    fun setDisplaySanskritNames(value: Boolean) = UserPrefs.setBoolean(Key.DisplaySanskritNames.key, value)

    fun isKeepTimelineVisible(): Boolean = UserPrefs.getBoolean(Key.KeepTimelineVisible.key) ?: MANIFEST.defaultKeepTimelineVisible

    fun setKeepTimelineVisible(value: Boolean) = UserPrefs.setBoolean(Key.KeepTimelineVisible.key, value)

    /**
     * A stored id counts only while the manifest still lists it; e.g. stored 3 with qualities 1
     * and 2 falls back to the default.
     */
    fun getVideoQualityId(): Int {
        val qualityId = UserPrefs.getNumber(Key.VideoQualityId.key)?.toInt()
        return if (qualityId != null && MANIFEST.videoQualities.any { it.id == qualityId }) {
            qualityId
        } else {
            MANIFEST.defaultVideoQualityId
        }
    }

    fun setVideoQualityId(value: Int) = UserPrefs.setInt(Key.VideoQualityId.key, value)

    /**
     * Every flag sent is the user's preference AND the sequence's support, so subtitles on for a
     * sequence without them is sent as false.
     */
    fun createPlaybackUrlRequest(
        sequence: Sequence,
        playlistId: String?,
        videoOffsetTime: Duration,
    ): PlaybackUrlRequest {
        // Preferences are read at call time, so a change applies only to requests built
        // afterwards.
        return PlaybackUrlRequest(
            sequenceId = sequence.id,
            playlistId = playlistId,
            videoOffsetTime = videoOffsetTime,
            audioBalance = getAudioBalance(),
            showCountdown = isShowCountdown() && sequence.hasCountdown,
            showOverlay = isShowOverlay() && sequence.hasOverlay,
            englishNames = isDisplayEnglishNames() && sequence.hasEnglishNames,
            sanskritNames = isDisplaySanskritNames() && sequence.hasSanskritNames,
            subtitles = isShowSubtitles() && sequence.hasSubtitles,
            mirror = isMirrorVideo() && sequence.canMirror,
            videoQualityId = getVideoQualityId(),
            clientVersion = AppHelper.clientVersion(),
        )
    }
}
