package com.evradex.client.api

import com.evradex.Duration

/**
 * A newly generated practice; sequence is null when errorMessage explains why.
 */
class GenerateResponse(
    val sequence: Sequence?,
    val playlist: Playlist?,
    val errorMessage: String?
)

/**
 * A stored practice, with the time to resume it from when one was saved.
 */
class PracticeResponse(
    val sequence: Sequence,
    val playlist: Playlist?,
    val sequenceStartTime: Duration?
)

/**
 * A replacement playlist for the running practice.
 */
class RegenPlaylistResponse(
    val playlist: Playlist?,
    val errorMessage: String?
)

/**
 * Media for a Cast receiver; videoUrl is null when errorMessage explains why.
 */
class ChromecastUrlsResponse(
    val videoUrl: String?,
    val subtitleUrl: String?,
    val errorMessage: String?
)

/**
 * A practice: its names, cue times and video. Each *Times list pairs by index with its values.
 */
class Sequence(
    val trackerLabel: String,
    val sequenceId: String,
    val postPracticeMessage: String,
    val englishNames: List<String>,
    val sanskritNames: List<String>,
    val nameTimes: List<Duration>,
    val snapTimes: List<Duration>,
    val countdownValues: List<String>,
    val countdownTimes: List<Duration>,
    val overlayValues: List<Boolean>,
    val overlayTimes: List<Duration>,
    val stitchedVideoUrl: String,
    val streamingVideoUrl: String,
    val visualTypeId: Int
)

/**
 * The songs of a practice; startTimes holds each song's start in the sequence.
 */
class Playlist(
    val playlistId: String,
    val songs: List<Song>,
    val startTimes: List<Duration>,
    val playlistTypeId: Int,
    val url: String
)

/**
 * A track of a playlist, with optional links to its pages and stores.
 */
class Song(
    val id: String,
    val title: String,
    val artist: String,
    val artwork: String,
    val titleLink: String?,
    val artistLink: String?,
    val itunesUrl: String?,
    val spotifyUrl: String?,
    val amazonUrl: String?,
    val playStoreUrl: String?,
    val previewUrl: String?
)

/**
 * Why a playlist is regenerated. Sent by name.
 */
enum class RegenType {
    REWIND,
    SKIP,
    CHANGE_TYPE,
    INIT,
}

/**
 * The user's rating of a song. Sent by name.
 */
enum class SongFeedback {
    NONE,
    THUMBS_UP,
    THUMBS_DOWN,
}

/**
 * Which song link was opened. Sent by name.
 */
enum class LinkType {
    PLAY_STORE,
}
