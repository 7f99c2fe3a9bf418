package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.seconds
import com.evradex.client.CommonUri
import com.evradex.client.MANIFEST
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.Request
import com.evradex.client.api.Sequence
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.decodeGenerateResponse
import com.evradex.client.api.decodePracticeResponse
import com.evradex.client.controllers.sequence.SequenceViewController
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
 * It requires a [sequenceRequest], which is the request for the sequence. Once the sequence is loaded, moves to a [SequenceViewController] with that sequence.
 */
class LoadingViewController(private val sequenceRequest: Request) : ViewController(Orientation.LANDSCAPE) {
    companion object {
        private val animationDuration = seconds(.5)
    }

    /** The sequence returned by the backend. */
    private var sequence: Sequence? = null

    /** The playlist returned by the backend, if any. */
    private var playlist: Playlist? = null

    /** Preloading player for the sequence. */
    private var preloadingSongPlayer: com.evradex.client.MediaPlayer? = null

    /** Preloading player for the playlist, if any. */
    private var preloadingVideoPlayer: com.evradex.client.MediaPlayer? = null

    /** True if the user has tapped the back button. */
    private var backClicked = false

    /** True if the view has exited to navigate to a [SequenceViewController]. */
    private var movedToSequence = false

    private var startedTimer = false

    private var sequenceStartTime = Duration.zero()

    /** The current progress of the loading view. */
    private var currentProgress = 0.01

    /**
     * Read before init increments the stored count, so this holds the number of earlier loading
     * views.
     */
    val numViews = UserPrefs.getInt(Key.LoadingNumViews)
        ?: 0

    override val view = LoadingView(this)

    init {
        UserPrefs.setInt(Key.LoadingNumViews, numViews + 1)

        view.setProgress(currentProgress, Duration.zero())
        view.setMessage(MANIFEST.songs.getOrNull(0) ?: "")

        // Other request types are rejected here, so the else branch of the response handler is not
        // reached.
        if (sequenceRequest is GenerateRequest || sequenceRequest is PracticeRequest) {
            // Good
        } else {
            throw IllegalStateException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }
    }

    /** True if the controller is leaving this screen. */
    private val hasExited
        get() = movedToSequence || backClicked

    private fun updateLoadingProgress() {
        if (hasExited) return
        val fractionDone = if (sequence == null) 0.7 else {
            // The video player only gates completion when the manifest asks for video preloading;
            // otherwise only the song player is awaited.
            val playersToCheck = listOfNotNull(preloadingSongPlayer, preloadingVideoPlayer.takeIf { MANIFEST.shouldPreloadVideo })
            if (playersToCheck.all { it.canPlay }) 1.0 else {
                // With two players and one ready, this is 0.5, so the target becomes 0.95.
                val fractionReady = playersToCheck.count { it.canPlay }.toDouble() / playersToCheck.size.toDouble()
                .9 + .1 * fractionReady
            }
        }

        if (fractionDone == 1.0) {
            view.setProgress(1.0, animationDuration)
            Logger.logEvent("sequence_loaded", mapOf("sequenceId" to sequence!!.id))
            App.runAfter(animationDuration) {
                // Back may be tapped during the final animation delay, so navigation is checked
                // again here.
                if (!backClicked) {
                    movedToSequence = true
                    App.navigateTo(SequenceViewController(sequence!!, playlist, preloadingSongPlayer!!, preloadingVideoPlayer, sequenceStartTime, fromIntro = false))
                }
            }
        } else {
            // Eases a tenth of the way toward the target on each half-second tick, e.g. from 0.01
            // toward 0.7 gives 0.079. The bar never reaches the target itself, so 1.0 is shown
            // only by the branch above.
            currentProgress += .1 * (fractionDone - currentProgress)

            view.setProgress(currentProgress, animationDuration)

            // Reschedules itself until fractionDone reaches 1.0 or the screen is exited.
            App.runAfter(animationDuration) { updateLoadingProgress() }
        }
    }

    override fun onBackClicked() {
        // Guards against a second release and navigation when back and backgrounding both fire.
        if (hasExited) return
        backClicked = true
        Logger.logEvent("backed_out_of_loading_screen")
        preloadingSongPlayer?.releasePlayer()
        preloadingVideoPlayer?.releasePlayer()

        App.goTo(StartViewController::class)
    }

    /**
     * Backgrounding abandons loading the same way as tapping back.
     */
    override fun onBackgrounded() = onBackClicked()

    override fun onViewBecameVisible() {
        // A second visible event after the sequence arrived would resend the request, so it is
        // rejected.
        if (sequence != null) throw IllegalStateException("Already got sequenceResponse, not reposting request")

        if (startedTimer) return

        MANIFEST.songs.forEachIndexed { i, songId ->
            if (i == 0) return@forEachIndexed
            App.runAfter(MANIFEST.songDurations[i]) {
                // Message timers are not cancelled on exit, so each one checks before touching the
                // view.
                if (hasExited) return@runAfter
                view.setMessage(songId)
            }
        }

        updateLoadingProgress()

        // Try to generate
        Network.send(sequenceRequest, ::requestCallback)
    }

    private fun requestCallback(jsonResponse: String?) {
        // The response can arrive after the user has backed out or backgrounded the app, so it is
        // dropped then.
        if (hasExited) return
        if (jsonResponse == null) {
            App.showError { onBackClicked() }
            return
        }

        when (sequenceRequest) {
            is GenerateRequest -> {
                val response = decodeGenerateResponse(jsonResponse)

                if (response.error != null) {
                    App.showError(
                        errorHeader = "Error generating sequence",
                        errorMessage = response.error,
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
                // A practice request may resume mid-sequence; this offset is passed to both
                // preloading players and the sequence screen.
                sequenceStartTime = response.duration ?: Duration.zero()
            }
            else -> throw UnsupportedOperationException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }

        App.navigate("/play", sequence!!.id)

        // Preload media for the sequence
        preloadingSongPlayer = com.evradex.client.MediaPlayer(haveVolumeControl = true, alwaysIgnoreHardwareSwitch = false, loop = true).apply {
            setFile(CommonUri(sequence!!.url), sequenceStartTime, preloading = true)
        }

        // Preload media for the playlist, if any
        preloadingVideoPlayer = playlist?.videoUrl?.let { videoUrl ->
            com.evradex.client.MediaPlayer(haveVolumeControl = false).apply {
                setFile(CommonUri(videoUrl), sequenceStartTime, preloading = true)
            }
        }
        Logger.logEvent("sequence_fetched", mapOf("sequenceId" to sequence!!.id))
    }
}
