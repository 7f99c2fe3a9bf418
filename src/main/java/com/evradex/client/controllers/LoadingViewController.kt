/*
 * Shows a loading screen while it fetches a sequence from the backend, then fetches that
 * sequence's video address and preloads the video, and opens the playback screen once the
 * preloading player is ready. When the view first becomes visible, it schedules the rotating
 * messages, starts a progress loop that reschedules itself, and sends the request. requestCallback
 * decodes the reply and chains the playback address request, which creates the preloading player.
 * The progress loop polls the shared fields sequence and preloadingVideoPlayer at each animation
 * interval. The backClicked and movedToSequence flags make every pending timer and network
 * callback return without acting.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.seconds
import com.evradex.client.CommonUri
import com.evradex.client.MANIFEST
import com.evradex.client.MediaPlayer
import com.evradex.client.createMediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.Request
import com.evradex.client.api.Sequence
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.decodeGenerateResponse
import com.evradex.client.api.decodePracticeResponse
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.LoadingView

/**
 * While the sequence is loading, displays a loading view and sends the request for the sequence.
 *
 * It requires a [sequenceRequest], which is the request for the sequence. Once the sequence and its video are loaded, moves to a [PlaybackViewController] with that sequence.
 */
class LoadingViewController(private val sequenceRequest: Request) : ViewController(Orientation.LANDSCAPE) {
    companion object {
        /**
         * Serves both as the length of each progress bar animation and as the polling interval of
         * the progress loop.
         */
        private val animationDuration = seconds(.5)
    }

    /** The sequence returned by the backend. */
    private var sequence: Sequence? = null

    /** The playlist returned by the backend, if any. */
    private var playlist: Playlist? = null

    /** The address of the sequence's video, and the sequence time at which that video starts. */
    private var playbackUrl: String? = null
    /**
     * Subtracted from sequenceStartTime to get the position inside the video at which preloading
     * starts.
     */
    private var videoOffsetTime = Duration.zero()

    /** Preloading player for the sequence's video. */
    private var preloadingVideoPlayer: MediaPlayer? = null

    /** True if the user has tapped the back button. */
    private var backClicked = false

    /** True if the view has exited to navigate to a [PlaybackViewController]. */
    private var movedToSequence = false

    /**
     * Ensures that messages, the progress loop and the request are started only once, even if the
     * view becomes visible again.
     */
    private var startedTimer = false

    /**
     * Set only from practice responses and stays zero for generate requests; passed on to both the
     * playback address request and the playback screen.
     */
    private var sequenceStartTime = Duration.zero()

    /** The current progress of the loading view. */
    private var currentProgress = 0.01

    /**
     * Read before init stores the incremented value, so it counts earlier loading screens and is
     * zero when nothing is stored yet.
     */
    val numViews = UserPrefs.getInt(Key.LoadingNumViews)
        ?: 0

    override val view = LoadingView(this)

    init {
        UserPrefs.setInt(Key.LoadingNumViews, numViews + 1)

        // Starts the bar at 1% with no animation.
        view.setLoadedProportion(currentProgress, Duration.zero())
        // The first message appears at once, and the others are scheduled in onViewBecameVisible;
        // if the manifest lists no messages, the message is empty.
        view.setMessage(MANIFEST.loadingMessages.getOrNull(0) ?: "")

        // Rejects any other request type at construction, because requestCallback can only decode
        // these two.
        if (sequenceRequest is GenerateRequest || sequenceRequest is PracticeRequest) {
            // Good
        } else {
            throw IllegalStateException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }
    }

    /** True if the controller is leaving this screen. */
    private val hasExited
        get() = movedToSequence || backClicked

    /**
     * Sets a target of 0.7 until both the sequence and the player exist, 0.9 while the player is
     * not ready, and 1.0 once it is ready. The bar then eases toward that target, and the method
     * reschedules itself until it reaches 1.0 or the screen exits.
     */
    private fun updateLoadingProgress() {
        if (hasExited) return
        val fractionDone = if (sequence == null || preloadingVideoPlayer == null) 0.7 else {
            val playersToCheck = listOfNotNull(preloadingVideoPlayer)
            if (playersToCheck.all { it.isReady }) 1.0 else {
                val fractionReady = playersToCheck.count { it.isReady }.toDouble() / playersToCheck.size.toDouble()
                .9 + .1 * fractionReady
            }
        }

        // Fills the bar, then pushes playback after the animation unless back was tapped during
        // it.
        if (fractionDone == 1.0) {
            view.setLoadedProportion(1.0, animationDuration)
            Logger.logEvent("sequence_loaded", mapOf("sequenceId" to sequence!!.sequenceId))
            App.runAfter(animationDuration) {
                if (!backClicked) {
                    movedToSequence = true
                    App.pushViewController(PlaybackViewController(sequence!!, playlist, playbackUrl!!, sequenceStartTime, videoOffsetTime, preloadingVideoPlayer!!))
                }
            }
        } else {
            // Each step closes a tenth of the remaining gap, so the bar only approaches the
            // target. For example, starting from 0.01 with a target of 0.7, the first step gives
            // 0.01 + 0.1 × 0.69 = 0.079.
            currentProgress += .1 * (fractionDone - currentProgress)

            view.setLoadedProportion(currentProgress, animationDuration)

            App.runAfter(animationDuration) { updateLoadingProgress() }
        }
    }

    /**
     * backClicked is set before popping, so pending callbacks see hasExited and stop. The player
     * is released because it will not be handed to playback.
     */
    override fun onBackClicked() {
        if (hasExited) return
        backClicked = true
        Logger.logEvent("backed_out_of_loading_screen")
        preloadingVideoPlayer?.release()

        App.popTo(StartViewController::class)
    }

    /**
     * Leaving the app during loading is handled exactly like tapping back.
     */
    override fun onBackgrounded() = onBackClicked()

    override fun onViewBecameVisible() {
        // Throws if a response has already arrived, so the request is never sent twice.
        if (sequence != null) throw IllegalStateException("Already got sequenceResponse, not reposting request")

        if (startedTimer) return
        startedTimer = true

        MANIFEST.loadingMessages.forEachIndexed { i, message ->
            if (i == 0) return@forEachIndexed
            // Message i appears at entry i of the start times, so the two manifest lists must line
            // up by index.
            App.runAfter(MANIFEST.loadingMessageStartTimes[i]) {
                if (hasExited) return@runAfter
                view.setMessage(message)
            }
        }

        updateLoadingProgress()

        // Try to generate
        Network.send(sequenceRequest, callback = ::requestCallback)
    }

    private fun requestCallback(jsonResponse: String?) {
        if (hasExited) return
        // A null response means the request failed; dismissing the error leaves the screen.
        if (jsonResponse == null) {
            App.showNetworkError { onBackClicked() }
            return
        }

        when (sequenceRequest) {
            is GenerateRequest -> {
                val response = decodeGenerateResponse(jsonResponse)

                // On a backend error, the user returns to the start screen after dismissing the
                // message.
                if (response.errorMessage != null) {
                    App.showMessage(
                        title = "Error generating sequence",
                        message = response.errorMessage,
                    ) {
                        onBackClicked()
                    }
                    return
                }

                sequence = response.sequence
                playlist = response.playlist
            }
            is PracticeRequest -> {
                val response = decodePracticeResponse(jsonResponse)
                sequence = response.sequence
                playlist = response.playlist
                // A missing start time means playback starts at the beginning.
                sequenceStartTime = response.sequenceStartTime ?: Duration.zero()
            }
            else -> throw UnsupportedOperationException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }

        // Fetch the address of the sequence's video, with its music, then preload it
        Network.send(PlaybackUtil.createPlaybackUrlRequest(sequence!!, playlist?.playlistId, sequenceStartTime)) { playbackUrlJson ->
            if (hasExited) return@send
            // A failure here is handled the same way as a failure of the first request.
            if (playbackUrlJson == null) {
                App.showNetworkError { onBackClicked() }
                return@send
            }
            val response = PlaybackUrlResponse.fromJson(playbackUrlJson)
            playbackUrl = response.url
            videoOffsetTime = response.videoOffsetTime
            preloadingVideoPlayer = createMediaPlayer(true).apply {
                // For example, a sequence start of 30 s and a video offset of 10 s load the video
                // at 20 s.
                load(CommonUri(response.url), sequenceStartTime - response.videoOffsetTime)
            }
        }
        // Logged once the sequence is decoded, before the video address arrives.
        Logger.logEvent("sequence_fetched", mapOf("sequenceId" to sequence!!.sequenceId))
    }
}
