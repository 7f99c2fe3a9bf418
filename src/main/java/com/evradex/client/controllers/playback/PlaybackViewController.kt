/*
 * Plays a practice sequence and keeps a sequence-time position in step with the local MediaPlayer
 * or a cast session. The loaded video is a stitched piece that starts at videoOffset, so sequence
 * time equals video time plus videoOffset. Option changes, song rewinds and skips, and reaching
 * the end of the loaded video all go through updatePlaybackUrl. It pauses, requests a new URL,
 * reloads the player, and resumes through awaitPlayer and onPlaybackReady. A self-rescheduling
 * syncPlayback loop reads the player or cast time back through applySeek and forces the player's
 * play state to match playing. The seeking and updatingUrl flags suspend those corrections while a
 * seek or fetch is outstanding.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.indexForTime
import com.evradex.milliseconds
import com.evradex.minutes
import com.evradex.seconds
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.MANIFEST
import com.evradex.client.api.AppType
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.Playlist
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.RecordCastEndedRequest
import com.evradex.client.api.RecordCastStartedRequest
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.Sequence
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastEventHandler
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.LoadParams
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.PlayerState
import com.evradex.client.views.playback.PlaybackView

import kotlin.random.Random

/**
 * position starts at sequenceStartTime in sequence time, and the given URL and offset describe the
 * video the player is attached to in init.
 */
class PlaybackViewController(
    val sequence: Sequence,
    playlist: Playlist?,
    playbackUrl: String,
    sequenceStartTime: Duration,
    videoOffsetTime: Duration,
    private val player: MediaPlayer
) : ViewController(
    Orientation.LANDSCAPE
) {

    private val sequenceId = sequence.sequenceId
    /**
     * sequence.snapTimes must not be empty, and its last entry is taken as the end of the practice.
     */
    val totalDuration = sequence.snapTimes.last()

    /**
     * Replaced by each successful fetch; the stitch behind the old value is cancelled before every
     * new request and again on exit.
     */
    private var playbackUrl = playbackUrl
    /**
     * Sequence time at which the loaded video starts: with an offset of 300 s, position 330 s maps
     * to video time 30 s.
     */
    var videoOffset = videoOffsetTime
    var position = sequenceStartTime
        private set
    /**
     * Only a response carrying this id is applied; null means no response is accepted.
     */
    private var pendingRequestId: Int? = null
    /**
     * Whether playback resumes once a fetch completes; it is OR-ed in because pause() has already
     * cleared playing when a second fetch starts.
     */
    private var pendingPlay = false
    /**
     * The intended state; syncPlayback pushes the player or cast receiver toward it every tick.
     */
    var playing = false
        private set
    /**
     * True from a timeline seek until finishSeek or the rewind callback; while set, syncPlayback
     * makes no corrections.
     */
    private var seeking = false
    private var updatingUrl = false
    /**
     * Makes showPostPractice run at most once and stops syncPlayback from fetching more video
     * after it.
     */
    private var postPracticeShown = false
    /**
     * onTimelinePan resumes playback only while this is false; play() clears it.
     */
    private var pausedByUser = true
    /**
     * Set by fadeOutAndExit; syncPlayback stops rescheduling itself once it is true.
     */
    private var exited = false
    private var timelineActive = false

    override val view = PlaybackView(this)

    /**
     * The lambda is read on demand, so the progress controller always sees the current position.
     */
    private val progressController = ProgressController(
        sequence,
        { position }
    )

    internal val songsController = SongsController(
        playlist,
        sequenceId,
        this
    )

    init {
        // Remote play and pause are routed through play() and pause(), which return early when
        // already in that state, so echoed cast events do nothing.
        Cast.eventHandler = (
            object : CastEventHandler {
                override fun onCastStateChanged(old: CastState, new: CastState) {
                    this@PlaybackViewController.onCastStateChanged(old, new)
                }

                override fun onPlayerStateChanged() {
                    when (Cast.playerState) {
                        PlayerState.PAUSED -> pause()
                        PlayerState.PLAYING -> play()
                        else -> {}
                    }
                }
            }
        )
        App.prepareForPlayback()
        // A remote seek counts as a timeline seek, so it can rewind songs and may refetch the
        // video.
        App.setRemoteControls(
            ::play,
            ::pause,
            { seconds: Double -> applySeek(seconds.seconds, true) },
            ::stepForward,
            ::stepBackward
        )
        view.onHide()
        songsController.updateCurrentSong()
        if (playlist != null) Network.send(RecordPlaylistStartedRequest(playlist.playlistId))
        view.attachPlayer(player)
        // Starts the 0.2 s loop; each call schedules its own chain, so a second call would run two
        // loops.
        syncPlayback()
        view.updatePlaybackTimeFromDuration(position)
        view.updateMirrorState()
    }

    /**
     * The cast start time is clamped to the loaded video: position 10 s with offset 12 s gives -2
     * s, which is loaded at 0.
     */
    private fun loadCastMedia() {
        Cast.load(
            LoadParams(
                MANIFEST.castContentTitle,
                playbackUrl,
                (position - videoOffset).coerceIn(Duration.zero()..player.duration)
            )
        )
    }

    /**
     * Every position change passes through here; crossing totalDuration while playing opens the
     * post-practice screen.
     */
    private fun updatePosition(time: Duration) {
        position = time
        view.updatePlaybackTimeFromDuration(position)
        updateDisplayTime(position)
        if (playing && time >= totalDuration) showPostPractice()
    }

    /**
     * Volume follows ((20 - i) / 20)^2 of the start volume, so step 10 (2 s in) is at 0.25 and
     * step 20 (4 s in) at 0. The rest of the teardown runs at once, and setting exited ends the
     * sync loop.
     */
    private fun fadeOutAndExit() {
        val volume = player.volume
        // Lower the volume in 20 steps of 0.2 seconds, then pause and stop the player
        for (i in 1..20) {
            App.runAfter(0.2.seconds * i) {
                player.volume = volume * Math.pow((20 - i).toDouble() / 20, 2.0)
                if (i == 20) {
                    pause()
                    player.release()
                }
            }
        }
        view.releasePlayer(true)
        progressController.seekTo()
        progressController.finish()
        Cast.stop()
        Network.send(CancelStitchRequest(playbackUrl))
        exited = true
    }

    /**
     * The flag passed on is true when elapsed time reaches the smaller of 4 minutes and 95% of the
     * practice: 4 minutes for a 20-minute practice, 2.85 minutes for a 3-minute one.
     */
    private fun showPostPractice() {
        if (postPracticeShown) return
        postPracticeShown = true
        progressController.finish()
        if (Cast.isCasting) Cast.stop()
        App.setPlaybackActive(false)
        // Removes any controllers pushed above this one, such as settings, before the
        // post-practice screen goes on top.
        App.popTo(PlaybackViewController::class)
        App.pushViewController(
            PostPracticeViewController(
                this,
                progressController.getElapsedTime() >= minOf(4.minutes, totalDuration * 0.95)
            )
        )
    }

    /**
     * fromTimeline is true for user, remote and step seeks, and false for sync-loop corrections.
     */
    private fun applySeek(time: Duration, fromTimeline: Boolean) {
        if (fromTimeline) {
            seeking = true
            // A timeline seek abandons any URL request in flight; its response is then dropped, and
            // finishSeek fetches the video again from the new position.
            pendingRequestId = null
        }
        val oldPosition = position
        // User seeks move the progress record to the new time; sync corrections only report
        // progress when it is due.
        if (fromTimeline) progressController.seekTo(time)
        updatePosition(time)
        if (!fromTimeline) progressController.reportProgressIfDue()
        // A rewind is handled by the songs controller only if it goes back over 0.5 s and there is
        // a playlist: from 120 s to 119.6 s is a plain seek, while from 120 s to 100 s rewinds 20
        // s. Sync corrections take this path only while casting.
        if (time < oldPosition - 0.5.seconds && playlistId != null && (fromTimeline || Cast.isCasting)) {
            view.showCastContainer()
            songsController.rewind(oldPosition - time) { success ->
                seeking = false
                if (success) {
                    updatePlaybackUrl()
                } else view.hideCastContainer()
            }
        } else {
            songsController.updateCurrentSong()
            if (fromTimeline) finishSeek()
        }
    }

    private fun recordCastEnded() {
        Network.send(RecordCastEndedRequest(sequenceId, playlistId, position))
    }

    private fun recordCastStarted() {
        Network.send(RecordCastStartedRequest(sequenceId, playlistId, position))
    }

    /**
     * Also called after casting ends and on returning to the foreground to realign the local
     * player with position.
     */
    private fun finishSeek() {
        val seekTime = position - videoOffset
        val lowerBound = (-0.2).seconds
        // Up to 0.2 s outside the loaded video is tolerated and clamped below. Anything further
        // needs a new URL, and so does a seek that abandoned a fetch in flight.
        if (updatingUrl || !(seekTime <= player.duration + 0.2.seconds && seekTime >= lowerBound)) {
            // The target lies outside the loaded video, or the video being fetched was dropped, so
            // a new one has to be fetched
            updatePlaybackUrl()
        } else {
            // With a 60 s video, a seek to 60.1 s is clamped to 60 s, while 60.3 s leads to a
            // refetch.
            val videoTime = seekTime.coerceIn(Duration.zero()..player.duration)
            Cast.playerTime = videoTime
            player.seekTo(videoTime)
        }
        seeking = false
    }

    /**
     * Exhaustive over AppType, so a new app type fails to compile until it gets a title.
     */
    val title: String
        get() = when (App.appType) {
            AppType.HIIT, AppType.BARRE, AppType.SEVEN -> Strings.workoutTitle
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.practiceTitle
            AppType.MEDITATION -> ""
        }

    /**
     * The timeline is hidden while casting, even if the setting is on.
     */
    fun shouldShowTimeline(): Boolean {
        return PlaybackUtil.isShowPosesOnTimeline && sequenceHasPoseNames() && !Cast.isCasting
    }

    val subtitle: String
        get() = when (App.appType) {
            AppType.HIIT, AppType.BARRE, AppType.SEVEN -> Strings.workoutSubtitle
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.practiceSubtitle
            AppType.MEDITATION -> ""
        }

    /**
     * Update the playback url to reflect new options
     */
    fun updatePlaybackUrl() {
        // updatingUrl is cleared only in onPlaybackReady or when the fetch fails. A call while a
        // fetch is in flight replaces it: the older response no longer matches pendingRequestId and
        // is dropped.
        updatingUrl = true
        view.showCastContainer()
        val requestId = Random.nextInt()
        Network.send(CancelStitchRequest(playbackUrl))
        // Captured before pause(), which clears playing.
        pendingPlay = playing || pendingPlay
        pause()
        pendingRequestId = requestId
        Network.send(
            PlaybackUtil.createPlaybackUrlRequest(
                sequence,
                playlistId,
                position
            )
        ) { playbackUrlJson ->
            if (pendingRequestId == null || requestId != pendingRequestId) {
                if (playbackUrlJson != null) Network.send(CancelStitchRequest(PlaybackUrlResponse.fromJson(playbackUrlJson).url))
                return@send
            }
            pendingRequestId = null
            // On failure the user picks retry, which starts a new fetch, or exit.
            if (playbackUrlJson == null) {
                updatingUrl = false
                Logger.logEvent("failed_playback_url")
                App.alert(
                    message = Strings.playbackUrlFailedMessage,
                    negativeButton = AlertAction(Strings.exitPractice) {
                        Logger.logEvent("failed_playback_url_exit")
                        exitPractice()
                    },
                    positiveButton = AlertAction(Strings.retry) {
                        Logger.logEvent("failed_playback_url_retry")
                        updatePlaybackUrl()
                    }
                )
            } else {
                val playbackUrlResponse = PlaybackUrlResponse.fromJson(playbackUrlJson)
                playbackUrl = playbackUrlResponse.url
                videoOffset = playbackUrlResponse.videoOffsetTime
                // The start time is computed with the new offset, so the player resumes at the
                // same sequence position.
                player.load(CommonUri(playbackUrl), position - videoOffset)
                // A cast load is treated as ready at once; the local player is polled until it
                // reports ready.
                if (Cast.isCasting) {
                    loadCastMedia()
                    onPlaybackReady()
                } else awaitPlayer()
            }
        }
    }

    fun hasPlaylist() = songsController.playlist != null
    fun hasPlaylistSetting() = SequenceSettings.enabledSettings.contains(SequenceSettingType.PLAYLIST_TYPE)
    fun hasMultipleQualities() = MANIFEST.videoQualities.size > 1
    fun canMirrorVideo() = true
    /**
     * Timeline poses, subtitles and pose-name checks all depend only on the sequence having
     * English names.
     */
    fun canShowPosesOnTimeline() = sequence.englishNames.isNotEmpty()
    fun canKeepTimelineVisible() = sequence.englishNames.isNotEmpty()
    fun canShowSubtitles() = sequence.englishNames.isNotEmpty()
    fun canShowCountdown() = sequence.countdownValues.isNotEmpty()
    fun sequenceHasPoseNames() = sequence.englishNames.isNotEmpty()
    fun canShowOverlay() = sequence.overlayValues.isNotEmpty()

    fun isTimelineActive() = timelineActive
    /**
     * The transition is tested after the view updates.
     */
    fun onCastStateChanged(old: CastState, state: CastState) {
        view.onCastStateChanged(old, state)
        view.onCastToggled()
        when {
            Cast.isStarting(old, state) -> {
                // When casting starts, the local player is paused directly rather than through
                // pause(), so playing stays true and the cast picks up the same state.
                if (playing) player.pause()
                view.hidePlayerView()
                loadCastMedia()
                recordCastStarted()
                App.refresh()
            }

            Cast.isEnding(old, state) -> {
                // When casting ends, finishSeek moves the local player to the position the cast
                // reached, or refetches if that lies outside the loaded video.
                finishSeek()
                if (playing) player.play()
                view.showPlayerView()
                recordCastEnded()
                App.refresh()
            }
        }
    }

    private val playlistId: String?
        get() = songsController.playlist?.playlistId

    fun openSettings() {
        Logger.logEvent("opened_sequence_settings")
        pause()
        App.pushViewController(PlaybackSettingsViewController(this))
    }

    /**
     * Seeks to the start time of the named segment at index.
     */
    fun seekToSegment(index: Int) {
        applySeek(sequence.nameTimes[index], true)
    }

    fun openLibraryUrl(libraryUrl: String) {
        App.openUrl(libraryUrl)
    }

    fun onSkipSongClicked() {
        view.showCastContainer()
        // On success the new song order needs a fresh video; on failure the loading container is
        // simply hidden.
        songsController.skipSong { success ->
            if (success) updatePlaybackUrl()
            else view.hideCastContainer()
        }
    }

    fun onTimelinePan(time: Duration) {
        Logger.logEvent(
            "timeline_pan",
            mapOf("sequenceId" to sequence.sequenceId, "sequenceTime" to time)
        )
        applySeek(time, true)
        // Resumes only when the last pause did not leave pausedByUser set.
        if (!pausedByUser) play()
    }

    fun pauseAndRecord() {
        // Becomes false when this call stops active playback and true when playback was already
        // stopped, which decides whether a later timeline pan resumes.
        pausedByUser = !playing
        pause()
    }

    /**
     * Returns false and does nothing if already paused.
     */
    fun pause(): Boolean {
        if (!playing) return false
        Logger.logEvent("pause")
        playing = false
        if (Cast.isCasting) Cast.pause()
        else player.pause()
        view.showPlayIcon()
        // Called without a time, unlike seekTo(time) in applySeek.
        progressController.seekTo()
        songsController.updateCurrentSong()
        App.setPlaybackActive(false)
        App.updateNowPlaying(
            false,
            position,
            totalDuration
        )
        return true
    }

    override fun onBackClicked() {
        App.alert(
            Strings.exitPractice,
            Strings.exitPracticeMessage,
            AlertAction(Strings.cancel) { App.refresh() },
            AlertAction(Strings.exit) {
                Logger.logEvent("exit_practice")
                exitPractice()
            }
        )
    }

    fun play(): Boolean {
        if (playing) return false
        Logger.logEvent("play")
        pausedByUser = false
        // Playing from the end still opens the post-practice screen, and the steps below run as
        // well.
        if (position >= totalDuration) showPostPractice()
        playing = true
        if (Cast.isCasting) Cast.play()
        else player.play()
        view.showPauseIcon()
        songsController.recordSongPlay()
        App.setPlaybackActive(true)
        App.updateNowPlaying(
            true,
            position,
            totalDuration
        )
        return true
    }

    /**
     * Only iOS detaches the player in the background; onForegrounded reattaches it and realigns
     * with finishSeek.
     */
    override fun onBackgrounded() {
        when (App.platform) {
            Platform.IOS -> view.releasePlayer()
            else -> {}
        }
    }

    override fun onForegrounded() {
        when (App.platform) {
            Platform.IOS -> view.attachPlayer(player)
            else -> {}
        }
        finishSeek()
    }

    override fun onViewBecameVisible() = view.onShow()

    fun updateDisplayTime(displayTime: Duration) {
        if (shouldShowTimeline()) {
            // The lookup is 0.2 s ahead, so a time just short of a boundary is treated as the
            // following segment.
            val index = sequence.nameTimes.indexForTime(displayTime + 0.2.seconds)
            view.updateTimeline(index, displayTime)
        }
    }

    fun onSliderChanged(value: Double, finished: Boolean) {
        // The balance updates as the slider moves, but the video is refetched only when the drag
        // finishes.
        PlaybackUtil.audioBalance = value
        if (finished) updatePlaybackUrl()
    }

    /**
     * Like the toggles below, the setting changes only when the value differs; this and the poses
     * toggle only redraw, while the others change the rendered video and refetch it.
     */
    fun onKeepTimelineVisibleToggled(newValue: Boolean) {
        if (PlaybackUtil.isKeepTimelineVisible != newValue) {
            PlaybackUtil.isKeepTimelineVisible = newValue
            if (playing) view.updateSeekBarLayout()
        }
    }

    fun onMirrorVideoToggled(newValue: Boolean) {
        if (PlaybackUtil.isMirrorVideo != newValue) {
            PlaybackUtil.isMirrorVideo = newValue
            updatePlaybackUrl()
            view.updateMirrorState()
        }
    }

    fun onPosesOnTimelineToggled(newValue: Boolean) {
        if (PlaybackUtil.isShowPosesOnTimeline != newValue) {
            PlaybackUtil.isShowPosesOnTimeline = newValue
            view.onCastToggled()
        }
    }

    fun setTimelineActive(value: Boolean) {
        timelineActive = value
        updateDisplayTime(position)
    }

    fun onSubtitlesToggled(newValue: Boolean) {
        if (PlaybackUtil.isShowSubtitles != newValue) {
            PlaybackUtil.isShowSubtitles = newValue
            updatePlaybackUrl()
            view.updateMirrorState()
        }
    }

    fun onCountdownToggled(newValue: Boolean) {
        if (PlaybackUtil.isShowCountdown != newValue) {
            PlaybackUtil.isShowCountdown = newValue
            updatePlaybackUrl()
        }
    }

    fun onOverlayToggled(newValue: Boolean) {
        if (PlaybackUtil.isShowOverlay != newValue) {
            PlaybackUtil.isShowOverlay = newValue
            updatePlaybackUrl()
        }
    }

    fun onEnglishNamesToggled(newValue: Boolean) {
        if (PlaybackUtil.isDisplayEnglishNames != newValue) {
            PlaybackUtil.isDisplayEnglishNames = newValue
            updatePlaybackUrl()
        }
    }

    fun onSanskritNamesToggled(newValue: Boolean) {
        if (PlaybackUtil.isDisplaySanskritNames != newValue) {
            PlaybackUtil.isDisplaySanskritNames = newValue
            updatePlaybackUrl()
        }
    }

    fun openPlaylistSelector(onSelected: () -> Unit) {
        if (Network.isOffline()) {
            App.showMessage(Strings.playlistOfflineMessage)
        } else {
            pause()
            val oldPlaylistTypeId = SequenceSettings.getSelectedId(SequenceSettingType.PLAYLIST_TYPE)
            App.pushViewController(
                SelectorViewController(
                    SequenceSettingType.PLAYLIST_TYPE,
                    { newPlaylistTypeId: Int ->
                        if (oldPlaylistTypeId == null || newPlaylistTypeId != oldPlaylistTypeId) {
                            songsController.onPlaylistTypeChanged(newPlaylistTypeId) { success ->
                                if (success) updatePlaybackUrl()
                            }
                        }
                        onSelected()
                    }
                )
            )
        }
    }

    fun openVideoQualitySelector(onSelected: () -> Unit) {
        if (Network.isOffline()) {
            App.showMessage(Strings.videoQualityOfflineMessage)
        } else {
            pause()
            val oldQualityId = PlaybackUtil.videoQualityId
            App.pushViewController(
                SelectorViewController(
                    MANIFEST.videoQualities.map { videoQuality ->
                        SelectorOption(videoQuality.id, videoQuality.label)
                    },
                    { selected: Int ->
                        if (selected != oldQualityId) {
                            PlaybackUtil.videoQualityId = selected
                            updatePlaybackUrl()
                        }
                        onSelected()
                    },
                    oldQualityId,
                    Strings.videoQuality
                )
            )
        }
    }

    fun exitPractice() {
        // Runs first on every platform, so the sync loop and the cast session stop before
        // navigating away.
        fadeOutAndExit()
        when (App.platform) {
            Platform.WEB -> App.exitToWebsite()
            Platform.IOS,
            Platform.ANDROID -> {
                Logger.logEvent("practice_finished")
                App.popTo(StartViewController::class)
            }
            else -> {}
        }
        App.onPracticeExited()
    }

    fun stepBackward() {
        stepSegment(forward = false)
    }

    fun stepForward() {
        stepSegment(forward = true)
    }

    private fun stepSegment(forward: Boolean) {
        val currentTime = position
        // Stepping is clamped at both ends: at the first or last snap time the seek goes to the
        // current segment's start.
        val index = sequence.snapTimes.indexForTime(currentTime + 0.2.seconds)
        val stepIndex = when {
            forward && index < sequence.snapTimes.size - 1 -> index + 1
            !forward && index > 0 -> index - 1
            else -> index
        }
        applySeek(sequence.snapTimes[stepIndex], fromTimeline = true)
    }

    // Runs every 0.2 seconds to keep the position and the player or cast state in sync
    private fun syncPlayback() {
        if (exited) return
        if (!seeking && !updatingUrl) {
            // The 1 s duration guard keeps an empty or very short video from triggering this: with
            // a 60 s video, reaching 59.6 s while playing fetches the rest.
            if (playing && !postPracticeShown && player.duration > 1.seconds && player.currentTime > player.duration - 0.5.seconds) {
                // The loaded video is about to end, so the rest has to be fetched
                updatePlaybackUrl()
            } else {
                // A cast receiver with no reported time yields null and no correction this tick.
                val correctToTime: Duration? = if (Cast.isCasting) Cast.playerTime?.plus(videoOffset)
                else player.currentTime + videoOffset
                // Corrections use fromTimeline false, so they rewind songs only while casting.
                if (correctToTime != null && correctToTime != position) applySeek(correctToTime, fromTimeline = false)

                if (Cast.isCasting) {
                    if (playing && Cast.playerState == PlayerState.PAUSED) {
                        Cast.play()
                    } else if (!playing && Cast.playerState == PlayerState.PLAYING) {
                        Cast.pause()
                    }
                } else {
                    if (playing && !player.isPlaying) {
                        player.play()
                    } else if (!playing && player.isPlaying) {
                        player.pause()
                    }
                }
            }
        }
        // Rescheduled even while seeking or fetching; only exited ends the loop.
        App.runAfter(0.2.seconds) { syncPlayback() }
    }

    fun togglePlayback() {
        if (playing) pause()
        else play()
    }

    private fun startWhenReady() {
        awaitPlayer()
    }

    /**
     * Polls every 50 ms with no limit until the player is ready.
     */
    private fun awaitPlayer() {
        if (player.isReady) {
            onPlaybackReady()
        } else {
            App.runAfter(50.milliseconds) { startWhenReady() }
        }
    }

    private fun onPlaybackReady() {
        // Clearing updatingUrl lets syncPlayback resume its corrections.
        updatingUrl = false
        // pendingPlay is cleared only after play(), so a failed fetch leaves it set for the retry.
        if (pendingPlay) {
            play()
            pendingPlay = false
        }
        view.updateMirrorState()
        view.hideCastContainer()
        Logger.logEvent(
            "playback_url_fetched",
            mapOf("sequenceId" to sequence.sequenceId)
        )
    }
}
