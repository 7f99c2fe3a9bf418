/*
 * Keeps a playlist's music in step with the sequence timer and turns user actions into playlist
 * regeneration requests. The timer's current time is mapped to a song by binary search over the
 * playlist's song start times, and the player is kept at timer time plus the accumulated rewind
 * offset. Rewinds past a limit, thumbs-down skips, playlist type changes and offline-practice
 * start all go through fetchNewPlaylists, whose in-flight flag blocks further rewinds and skips
 * and shows the spinner. setSongAttributionView must be called before any song change or feedback
 * click, because attributionView is lateinit and is used by those paths.
 */
package com.evradex.client.controllers.sequence

import com.evradex.Duration
import com.evradex.abs
import com.evradex.binarySearch
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.RegenPlaylistRequest
import com.evradex.client.api.RegenType
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SetSongFeedbackRequest
import com.evradex.client.api.Song
import com.evradex.client.api.SongFeedback
import com.evradex.client.api.decodeRegenPlaylistResponse
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.sequence.SongAttributionView
import com.evradex.seconds
import kotlin.math.pow

/**
 * Handles the music.
 */
class SongController(
		playlist: Playlist?,
		private val sequenceId: String,
		preloadingPlayer: MediaPlayer?,
		private val audioBalance: Double,
		/**
		 * @param playlistId - null if there is no new playlist
		 */
		private val onRegenPlaylist: (playlistId: String?) -> Unit,
		private val offlinePractice: Boolean,
		currentTime: Duration
) : SequenceController() {

	/**
	 * Replaced wholesale by fetchNewPlaylists; null means there is no music, and most methods then
	 * return early.
	 */
	private var playlist: Playlist? = playlist

	/** Total duration we've rewound. */
	private var totalRewindTime: Duration = Duration.zero()

	/** True between onPlay and onPause. */
	private var isPlaying: Boolean = false

	/**
	 * A supplied preloading player is reused as is; otherwise a new one is created.
	 */
	private val player: MediaPlayer = if (preloadingPlayer == null) {
		MediaPlayer(false)
	} else {
		preloadingPlayer
	}

	private var songFeedback: SongFeedback = SongFeedback.NONE

	/**
	 * Set when a regeneration request is sent and cleared in its response callback; while set,
	 * rewinds and skips are ignored and canPlay is false during casting.
	 */
	private var fetchingNewPlaylist: Boolean = false

	/**
	 * Each assignment resets feedback to NONE and refreshes the attribution; onTimeAdvanced only
	 * assigns when the song actually differs.
	 */
	private var currentSong: Song? = null
		set(value) {
			field = value
			if (value != null) maybeAddToSongsPlayed()
			songFeedback = SongFeedback.NONE
			attributionView.setFeedbackState(songFeedback)
			updateAttribution()
		}

	/**
	 * Consecutive plays of the same song id are recorded once.
	 */
	private val songsPlayed: MutableList<Song> = mutableListOf()

	private var currentTime: Duration = currentTime

	private lateinit var attributionView: SongAttributionView

	val playlistTypeId: Int?
		get() = playlist?.playlistTypeId

	fun getSongsPlayed(): List<Song> = songsPlayed

	/**
	 * The feedback is re-checked inside the server callback, so a second click before the reply
	 * cancels the skip.
	 */
	fun onThumbsDownClicked() {
		songFeedback = when (songFeedback) {
			SongFeedback.THUMBS_DOWN -> SongFeedback.NONE
			else -> SongFeedback.THUMBS_DOWN
		}
		postSongFeedback {
			if (songFeedback == SongFeedback.THUMBS_DOWN) skipSong()
		}
		attributionView.setFeedbackState(songFeedback)
	}

	fun onThumbsUpClicked() {
		songFeedback = when (songFeedback) {
			SongFeedback.THUMBS_UP -> SongFeedback.NONE
			else -> SongFeedback.THUMBS_UP
		}
		attributionView.setFeedbackState(songFeedback)
		postSongFeedback()
	}

	/**
	 * Three states: no playlist hides everything, a missing song or pending fetch shows the
	 * spinner, otherwise the title and artist are shown.
	 */
	fun updateAttribution() {
		if (playlist == null) {
			attributionView.hideContent()
			attributionView.hideSpinner()
		} else {
			val currentSong = currentSong
			if (currentSong == null || fetchingNewPlaylist) {
				attributionView.showSpinner()
				attributionView.hideContent()
				attributionView.setText(null)
			} else {
				attributionView.hideSpinner()
				attributionView.showContent()
				attributionView.setText(currentSong.title + " \u2022\ufe0e " + currentSong.artist)
			}
		}
	}

	fun setSongAttributionView(view: SongAttributionView) {
		attributionView = view
		updateAttribution()
	}

	/**
	 * Rather than moving the player back, this shifts every song start time earlier by the rewind
	 * amount and adds it to totalRewindTime, so the player keeps playing forward at timer time
	 * plus offset. Example: rewinding 10s from 100s sets the timer to 90s, and the shifted start
	 * times make 90s select the song that was playing at 100s.
	 */
	private fun onRewind(rewindAmount: Duration) {
		App.log("SongController onRewind")
		if (fetchingNewPlaylist) return

		val playlist = playlist ?: return
		if (Cast.isCasting()) {
			App.log("onRewind while casting - automatically fetching new playlists")
			fetchNewPlaylists(RegenType.REWIND, playlist.playlistTypeId)
			return
		}
		totalRewindTime = totalRewindTime + rewindAmount
		for (i in 0 until playlist.songStartTimes.count()) {
			playlist.songStartTimes[i] = playlist.songStartTimes[i] - rewindAmount
		}
		if (!Network.isOffline()) {
			// The songs still ahead set the allowed total rewind: with 3 songs left the limit is
			// min(maxRewindTime, 3 × maxRewindTimePerSong).
			val index = binarySearch(playlist.songStartTimes, currentTime + rewindAmount)
			val songsLeftInPlaylist = playlist.songStartTimes.size - index
			val limit = minOf(MANIFEST.maxRewindTime, MANIFEST.maxRewindTimePerSong * songsLeftInPlaylist)
			App.log("within onRewind, totalRewindTime=$totalRewindTime, limit=$limit")
			// Once the accumulated rewind exceeds the limit, a fresh playlist is requested;
			// offline, no limit is enforced.
			if (totalRewindTime > limit) {
				fetchNewPlaylists(RegenType.REWIND, playlist.playlistTypeId)
			}
		}
	}

	/**
	 * Records a play only while playing, so a song change during pause is recorded later by
	 * onPlay.
	 */
	private fun maybeAddToSongsPlayed() {
		if (!isPlaying) return
		val playlist = playlist ?: return
		val currentSong = currentSong ?: return
		if (songsPlayed.isEmpty() || songsPlayed.last().id != currentSong.id) {
			songsPlayed.add(currentSong)
			Network.send(RecordSongPlayRequest(
					currentSong.id,
					playlist.id
			))
		}
	}

	/**
	 * Cases are checked in order: casting depends only on the fetch flag, then offline practice or
	 * a manifest without requireMusicLoaded always allows play, then a missing playlist or a ready
	 * player.
	 */
	override fun canPlay(): Boolean {
		return when {
			Cast.isCasting() -> !fetchingNewPlaylist
			offlinePractice || !MANIFEST.requireMusicLoaded -> true
			playlist == null || player.getCanPlay() -> true
			else -> false
		}
	}

	/**
	 * Drift correction: with a threshold of 1s, timer 50s, offset 10s and player at 62s,
	 * playerTime is 52s, off by 2s, so the player is reseeked to 60s.
	 */
	override fun onTimerAdvanced(time: Duration) {
		currentTime = time
		if (!Cast.isCasting()) {
			val maxDelta = MANIFEST.songSyncThreshold
			if (maxDelta != null) {
				val playerTime = playerTime
				if (playerTime != null && abs(time - playerTime) > maxDelta) {
					player.seekToTime(time + totalRewindTime)
				}
			}
		}
		onTimeAdvanced()
	}

	/**
	 * Fades out over 20 steps 0.2s apart (4s total), scaling the starting volume by ((20 - i) /
	 * 20)² (step 10 gives 0.25); the last step reaches zero, pauses and releases the player.
	 */
	override fun onExit() {
		val volume = player.getVolume()
		for (i in 1..20) {
			App.runAfterDelay(0.2.seconds * i) {
				player.setVolume(volume * ((20 - i) / 20.0).pow(2))
				if (i == 20) {
					onPause()
					player.releasePlayer()
				}
			}
		}
	}

	override fun onPause() {
		isPlaying = false
		if (!Cast.isCasting()) player.pause()
	}

	/**
	 * isPlaying must be set first, or maybeAddToSongsPlayed returns without recording.
	 */
	override fun onPlay() {
		isPlaying = true
		maybeAddToSongsPlayed()
		if (!Cast.isCasting()) player.play()
	}

	override fun onViewLoaded() {
		playlist?.let { playlist ->
			Network.send(RecordPlaylistStartedRequest(
					playlist.id
			))
		}
		onTimeAdvanced()
		if (offlinePractice && !Network.isOffline()) {
			val defaultPlaylistType = SequenceSettings.getGlobalDefaultId(SequenceSettingType.PLAYLIST_TYPE)
			if (defaultPlaylistType != null) fetchNewPlaylists(RegenType.INIT, defaultPlaylistType.toInt())
		}
		onAudioBalanceChanged(audioBalance, finished = true)
	}

	/** Null if playlist missing. */
	val playerTime: Duration?
		get() {
			if (playlist == null) return null
			return player.getCurrentTime() - totalRewindTime
		}

	/**
	 * A backward jump over 0.5s is treated as a rewind and leaves the player where it is; forward
	 * or small jumps reseek the player.
	 */
	override fun onSeek(time: Duration) {
		val delta = currentTime - time
		currentTime = time
		if (delta > 0.5.seconds) {
			onRewind(delta)
		} else {
			if (!Cast.isCasting()) player.seekToTime(time + totalRewindTime)
			onTimeAdvanced()
		}
	}

	/**
	 * The index from binarySearch is used directly as a song index, so song start times and songs
	 * must correspond one to one.
	 */
	private fun onTimeAdvanced() {
		val playlist = playlist ?: return
		val songIndex = binarySearch(
				playlist.songStartTimes,
				currentTime
		)
		val newCurrentSong = playlist.songs[songIndex]
		if (newCurrentSong != currentSong) currentSong = newCurrentSong
	}

	override fun onCastStarted() {
		if (isPlaying) player.pause()
	}

	/**
	 * The offset is added because the player runs ahead of the timer by the total rewind.
	 */
	override fun onCastEnded(time: Duration) {
		player.seekToTime(time + totalRewindTime)
		if (isPlaying) player.play()
	}

	/**
	 * Balance below 0.5 keeps full volume; above it volume falls as ((1 - value) × 2)², so 0.75
	 * gives 0.25 and 1.0 gives silence.
	 */
	override fun onAudioBalanceChanged(value: Double, finished: Boolean) {
		player.setVolume(when {
			value < 0.5 -> 1.0
			else -> {
				val f = (1 - value) * 2
				f * f
			}
		})
	}

	/** @param callback true if new playlist type was set */
	fun onPlaylistTypeChanged(playlistTypeId: Int, callback: (Boolean) -> Unit) {
		// While a fetch is pending, the change is refused with an alert and the callback gets
		// false once it is dismissed.
		if (fetchingNewPlaylist) {
			App.showAlert(message = Strings.fetchingPlaylistMessage) {
				App.dismissAlert()
				callback(false)
			}
		} else {
			fetchNewPlaylists(
					regenType = RegenType.CHANGE_TYPE,
					playlistTypeId = playlistTypeId,
					callback = callback
			)
		}
	}

	private fun skipSong() {
		App.log("SongController skipSong, fetchingNewPlaylist=$fetchingNewPlaylist")
		if (fetchingNewPlaylist) return
		playlist?.let {
			fetchNewPlaylists(
					regenType = RegenType.SKIP,
					playlistTypeId = it.playlistTypeId
			)
		}
	}

	/**
	 * The callback runs from the network completion, after the feedback request returns.
	 */
	private fun postSongFeedback(callback: () -> Unit = {}) {
		val playlist = playlist ?: return
		val currentSong = currentSong ?: return
		Network.send(SetSongFeedbackRequest(
				currentSong.id,
				playlist.id,
				songFeedback
		)) { callback() }
	}

	/**
	 * @param callback true if success
	 */
	private fun fetchNewPlaylists(
			regenType: RegenType,
			playlistTypeId: Int,
			callback: ((success: Boolean) -> Unit)? = null
	) {
		App.log("SongController fetchNewPlaylists($regenType, $playlistTypeId)")
		fetchingNewPlaylist = true
		updateAttribution()
		// The request carries the current timer time and whether casting is active.
		val request = RegenPlaylistRequest(
				sequenceId,
				currentTime,
				regenType,
				Cast.isCasting(),
				playlistTypeId
		)
		Network.send(request) { json ->
			fetchingNewPlaylist = false
			updateAttribution()
			// A null response means the request failed; dismissing the alert re-syncs the current
			// song from the old playlist.
			if (json == null) {
				App.showConnectionErrorAlert {
					App.dismissAlert()
					onTimeAdvanced()
				}
				callback?.invoke(false)
			} else {
				val response = decodeRegenPlaylistResponse(json)
				val showError = response.error
				if (showError != null) {
					App.showAlert(message = showError) {
						App.dismissAlert()
						onTimeAdvanced()
					}
					callback?.invoke(false)
				} else {
					Logger.logEvent("fetch_new_playlists", mapOf(
							"regenType" to regenType.toString(),
							"oldPlaylistId" to playlist?.id,
							"newPlaylistId" to response.playlist?.id
					))
					// A successful response may carry no playlist, which clears the player and the
					// current song.
					playlist = response.playlist
					onRegenPlaylist(playlist?.id)
					if (playlist == null) {
						player.setFile(null)
						currentSong = null
					} else {
						player.setFile(CommonUri(playlist!!.url))
						// Seeks to the bare timer time because the rewind offset is reset to zero
						// below for the new playlist.
						player.seekToTime(currentTime)
						if (isPlaying && !Cast.isCasting()) {
							if (App.shouldDelayPlayback()) {
								App.runAfterDelay(1.seconds) { player.play() }
							} else {
								player.play()
							}
						}
						playlist?.let {
							Network.send(RecordPlaylistStartedRequest(
									it.id,
									regenType
							))
						}
						totalRewindTime = Duration.zero()
						onTimeAdvanced()
					}
					callback?.invoke(true)
					// Repeats the recording step, which skips the song if it was already recorded
					// last.
					maybeAddToSongsPlayed()
				}
			}
		}
	}
}
