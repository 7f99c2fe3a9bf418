/*
 * Connects a sequence to a Cast receiver: on construction it registers itself as the Cast event
 * handler and at once requests the video and subtitle URLs from the network. The fetched URLs are
 * kept in videoUrl and subtitleUrl, which both fetchUrlsAndMaybeLoad and load read. Media is sent
 * to the receiver only while casting, either right after a fetch or when casting starts. Play,
 * pause, seek and exit commands are forwarded to Cast, and Cast player and state changes are
 * relayed back to sequenceViewController.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.client.api.ChromecastUrlsRequest
import com.evradex.client.api.decodeChromecastUrlsResponse
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastEventHandler
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.LoadParams
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.PlayerState

internal class CastController(
    private val sequenceId: String,
    private val title: String,
    private var playlistId: String?,
    private var audioBalance: Double,
    override val sequenceViewController: SequenceViewController
) : SequenceController(), CastEventHandler {

    private var videoUrl: String? = null
    private var subtitleUrl: String? = null

    init {
        Cast.setEventHandler(this)

        App.log("castController has registered itself as Cast.eventHandler")

        fetchUrlsAndMaybeLoad()
    }

    private fun fetchUrlsAndMaybeLoad() {
        // No fetch happens without devices; onCastStateChanged runs it again once the state leaves
        // NO_DEVICES_AVAILABLE.
        if (Cast.getCastState() == CastState.NO_DEVICES_AVAILABLE) return
        // The autoplay choice is taken before the request, so it reflects the state when the fetch
        // began, not when the response arrives.
        val shouldAutoPlay = sequenceViewController.shouldAutoplay()
        App.log("castMediaController getMediaUrls")
        // The balance is sent as an integer percent: 0.25 becomes 25, and toInt truncates, so
        // 0.257 also becomes 25.
        val request = ChromecastUrlsRequest(sequenceId, playlistId, (audioBalance * 100).toInt())
        Network.getChromecastUrls(request) { json ->
            if (json == null) {
                App.showError()
                App.log("getMediaUrls failed: no internet")
            } else {
                val response = decodeChromecastUrlsResponse(json)
                when (val url = response.videoUrl) {
                    null -> {
                        // A missing videoUrl is taken to mean the response carries an error
                        // message.
                        App.showError(message = response.error!!)
                        App.log("getMediaUrls returned an error: ${response.error}")
                    }
                    // If a balance or playlist change yields the same URL as before, nothing is
                    // reloaded.
                    videoUrl -> {
                        App.log("getMediaUrls didn't change the videoUrl. Aborting!")
                    }
                    else -> {
                        videoUrl = url
                        subtitleUrl = response.subtitleUrl

                        App.log("getMediaUrls succeeded, videoUrl=$videoUrl, subtitleUrl=$subtitleUrl")

                        // If not casting, the stored URL is loaded later by onCastStarted instead.
                        if (Cast.isCasting()) {
                            load(isReload = true, autoplay = shouldAutoPlay)
                        }
                    }
                }
            }
        }
    }

    /** Start casting either the known media or fetch it first, depending on whether videoUrl has been set yet. */
    override fun onCastStarted() {
        if (videoUrl != null) {
            // The videoUrl is already known, so the media can be loaded directly.
            load(isReload = false, autoplay = sequenceViewController.shouldAutoplay())
        } else {
            // The videoUrl hasn't been fetched yet; fetchUrlsAndMaybeLoad loads the media once it arrives.
            fetchUrlsAndMaybeLoad()
        }
    }

    override fun onExit() {
        Cast.stop()
    }

    override fun onPause() {
        Cast.pause()
    }

    override fun onPlay() {
        Cast.play()
    }

    override fun onSeek(time: Duration) {
        Cast.setPlayerTime(time)
    }


    override fun onCastStateChanged(old: CastState, new: CastState) {
        // Leaving NO_DEVICES_AVAILABLE means an earlier fetch may have returned early, so it is
        // retried; the view controller is notified on every change.
        if (old == CastState.NO_DEVICES_AVAILABLE) {
            fetchUrlsAndMaybeLoad()
        }
        sequenceViewController.onCastStateChanged(old, new)
    }

    /**
     * Local playback can always play; while casting, it depends on the receiver being fully
     * responsive.
     */
    override fun canPlay(): Boolean = !Cast.isCasting() || Cast.isFullyResponsive()

    /** Called when the player changes state, to keep the sequence view in step with it */
    override fun onPlayerStateChanged() {
        // States other than paused and playing leave the sequence view untouched.
        when (Cast.getPlayerState()) {
            PlayerState.PAUSED -> {
                App.log("listener triggered seqVC.pause()")
                sequenceViewController.pause()
            }
            PlayerState.PLAYING -> {
                App.log("listener triggered seqVC.play()")
                sequenceViewController.play()
            }
            else -> {
            }
        }
    }

    override fun onAudioBalanceChanged(value: Double, finished: Boolean) {
        // Only a finished adjustment to a new value triggers a fetch, so intermediate values while
        // dragging send no requests.
        if (finished && audioBalance != value) {
            audioBalance = value
            fetchUrlsAndMaybeLoad()
        }
    }

    fun onRegenPlaylist(playlistId: String?) {
        this.playlistId = playlistId
        fetchUrlsAndMaybeLoad()
    }

    /**
     * Requires videoUrl to be set; both callers only reach here after it has been assigned. The
     * position is the sequence view's current time, so the receiver resumes where local playback
     * is.
     */
    private fun load(isReload: Boolean, autoplay: Boolean) {
        val duration = sequenceViewController.currentTime()
        Cast.load(
            LoadParams(
                title = title,
                videoUrl = videoUrl!!,
                subtitleLocation = subtitleUrl,
                position = duration,
                autoPlay = autoplay,
                isReload = isReload
            )
        )
    }
}
