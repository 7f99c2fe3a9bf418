package com.evradex.client.singleton

import com.evradex.Duration

/**
 * Whether a cast device can be reached and whether the app is connected to one.
 */
enum class CastState {
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
}

/**
 * The state of the cast device's player.
 */
enum class PlayerState {
    UNKNOWN,
    IDLE,
    PLAYING,
    PAUSED,
    BUFFERING,
    LOADING,
}

/**
 * Why the cast device's player went idle.
 */
enum class IdleReason {
    NONE,
    FINISHED,
    CANCELED,
    INTERRUPTED,
    ERROR,
}

/**
 * Media to load on the cast device: its title, its address and where to start, in media time.
 * A load that requiresFullyResponsive waits until the device's player is playing or paused.
 */
class LoadParams(
    val title: String,
    val url: String,
    val startTime: Duration,
    val requiresFullyResponsive: Boolean = false,
)

/**
 * Told when the app connects to or leaves a cast device, and when the device's player changes.
 */
interface CastEventHandler {
    fun onCastStateChanged(old: CastState, new: CastState)

    fun onPlayerStateChanged()
}

/**
 * What the shared code reads and asks of casting.
 */
interface SharedCastInterface {
    val castState: CastState
    var eventHandler: CastEventHandler?
    val playerState: PlayerState

    /**
     * The device player's media time; setting it seeks. Null while nothing is loaded.
     */
    var playerTime: Duration?
    val receiverName: String?

    fun pause()
    fun play()
    fun stop()
}
