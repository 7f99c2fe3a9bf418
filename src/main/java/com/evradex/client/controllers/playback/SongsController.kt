/*
 * Tracks which song of the sequence's playlist matches the playback position, and asks the server
 * for a regenerated playlist on rewind, skip or playlist type change. fetchNewPlaylists is the
 * shared request path: it raises fetchingPlaylists, sends the current position, and on success
 * swaps in the new playlist, recomputes the current song and reports the playlist start.
 * updateCurrentSong maps the position to a song, and setCurrentSong then records the play and
 * fires the onSongUpdated listener. While a request is pending, nowPlayingText is null, and
 * skipSong and onPlaylistTypeChanged refuse to start another request.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.RegenPlaylistRequest
import com.evradex.client.api.decodeRegenPlaylistResponse
import com.evradex.client.api.RegenType
import com.evradex.client.api.SetSongFeedbackRequest
import com.evradex.client.api.Song
import com.evradex.client.api.SongFeedback
import com.evradex.client.bullet
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.indexForTime

internal class SongsController(
    initialPlaylist: Playlist?,
    private val sequenceId: String,
    private val playbackViewController: PlaybackViewController,
) {
    /**
     * Set when a regen request is sent and cleared when its response arrives, whether it succeeded
     * or failed.
     */
    private var fetchingPlaylists = false
    private var onSongUpdated: () -> Unit = {}
    private var currentSong: Song? = null
    /**
     * Play history in order; recordSongPlay appends a song only when its id differs from the last
     * entry, so back-to-back repeats count once.
     */
    private val playedSongsList = mutableListOf<Song>()
    private val currentPosition
        get() = playbackViewController.position

    var playlist = initialPlaylist
        private set

    /**
     * Only a playlist passed in at construction is reported here; later playlists are reported by
     * fetchNewPlaylists.
     */
    init {
        initialPlaylist?.let {
            Network.send(RecordPlaylistStartedRequest(it.playlistId))
        }
    }

    val playedSongs: List<Song>
        get() = playedSongsList

    val nowPlayingText: String?
        get() {
            val currentSong = currentSong
            val playlist = playlist
            // Hidden during a regen request, since the song shown may be about to change.
            return if (currentSong == null || playlist == null || fetchingPlaylists) {
                null
            } else {
                // \ufe0e keeps the bullet in text presentation
                "${currentSong.title} $bullet\ufe0e ${currentSong.artist}"
            }
        }

    private fun fetchNewPlaylists(
        regenType: RegenType,
        rewindAmount: Duration?,
        playlistTypeId: Int,
        callback: (Boolean) -> Unit,
    ) {
        fetchingPlaylists = true
        val request =
            RegenPlaylistRequest(
                sequenceId = sequenceId,
                sequenceTime = currentPosition,
                regenType = regenType,
                isCasting = Cast.isCasting,
                playlistTypeId = playlistTypeId,
            )
        // A null responseText is handled as a network failure; otherwise the decoded response
        // carries either an error message or the new playlist.
        Network.send(request) { responseText ->
            fetchingPlaylists = false
            if (responseText != null) {
                val response = decodeRegenPlaylistResponse(responseText)
                response.errorMessage?.let { error ->
                    App.showMessage(error) {
                        playbackViewController.view.hideCastContainer()
                        updateCurrentSong()
                    }
                    callback(false)
                } ?: run {
                    Logger.logEvent("fetch_new_playlists", mapOf(
                        "regenType" to "$regenType",
                        "oldPlaylistId" to playlist?.playlistId,
                        "newPlaylistId" to response.playlist?.playlistId,
                        "rewindAmount" to rewindAmount?.seconds,
                    ))

                    // If the response has no playlist, playlist becomes null and updateCurrentSong
                    // does nothing, so currentSong keeps its old value.
                    this.playlist = response.playlist
                    updateCurrentSong()
                    // Reads the playlist just assigned and passes regenType with it.
                    playlist?.let {
                        Network.send(RecordPlaylistStartedRequest(it.playlistId, regenType))
                    }
                    callback(true)
                }
            } else {
                App.showNetworkError {
                    playbackViewController.view.hideCastContainer()
                    updateCurrentSong()
                }
                callback(false)
            }
        }
    }

    private fun setCurrentSong(value: Song?) {
        currentSong = value
        // recordSongPlay reads the currentSong field, so the field has to be assigned before this
        // call.
        value?.let { recordSongPlay() }
        onSongUpdated()
    }

    fun rewind(
        rewindAmount: Duration,
        callback: (Boolean) -> Unit,
    ) {
        // With no playlist there is nothing to regenerate, so the callback gets false; the current
        // playlist's type is kept.
        playlist?.let {
            fetchNewPlaylists(
                regenType = RegenType.REWIND,
                rewindAmount = rewindAmount,
                playlistTypeId = it.playlistTypeId,
                callback = callback,
            )
        } ?: run {
            callback(false)
        }
    }

    fun onPlaylistTypeChanged(
        playlistTypeId: Int,
        callback: (Boolean) -> Unit,
    ) {
        // A type change during a pending request is refused, and false is reported only once the
        // user dismisses the message.
        if (fetchingPlaylists) {
            App.showMessage(
                Strings.cannotChangePlaylistType,
                onDismiss = {
                    playbackViewController.view.hideCastContainer()
                    callback(false)
                },
            )
        } else {
            fetchNewPlaylists(
                regenType = RegenType.CHANGE_TYPE,
                rewindAmount = null,
                playlistTypeId = playlistTypeId,
                callback = callback,
            )
        }
    }

    fun recordSongPlay() {
        // A play is recorded only while playback is running and both a playlist and a current song
        // exist.
        if (playbackViewController.playing) {
            playlist?.let { playlist ->
                currentSong?.let { song ->
                    if (playedSongsList.isEmpty() || playedSongsList.last().id != song.id) {
                        playedSongsList.add(song)
                        Network.send(RecordSongPlayRequest(song.id, playlist.playlistId))
                    }
                }
            }
        }
    }

    fun setOnSongUpdated(callback: (() -> Unit)?) {
        onSongUpdated = callback ?: {}
    }

    fun skipSong(callback: (Boolean) -> Unit) {
        if (fetchingPlaylists) {
            callback(false)
        } else {
            playlist?.let { playlist ->
                currentSong?.let { song ->
                    Network.send(SetSongFeedbackRequest(song.id, playlist.playlistId, SongFeedback.THUMBS_DOWN))
                }
                fetchNewPlaylists(
                    regenType = RegenType.SKIP,
                    rewindAmount = null,
                    playlistTypeId = playlist.playlistTypeId,
                    callback = callback,
                )
            } ?: run {
                callback(false)
            }
        }
    }

    fun updateCurrentSong() {
        playlist?.let {
            val currentIndex = it.startTimes.indexForTime(currentPosition)
            // An index outside songs gives null, which clears the current song.
            val newSong = it.songs.getOrNull(currentIndex)
            // setCurrentSong, and with it play recording and the listener, runs only when the song
            // at the position has changed.
            if (newSong != currentSong) {
                setCurrentSong(newSong)
            }
        }
    }
}
