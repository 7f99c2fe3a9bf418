/*
 * Takes one CastContext in initialize and reads everything else from it anew on each access. The
 * current session's RemoteMediaClient backs the player state, idle reason, position, receiver name
 * and the load, play, pause and stop commands. Each of these turns into a default value or does
 * nothing while there is no context, session or client. The cast state is the only cached value;
 * the state listener keeps it current. A status callback is put on each session's client as the
 * session starts and taken off as it ends, so player changes reach Cast.onPlayerStateChanged.
 * initialize must run before any of this returns real values.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.millis
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * The Android side of casting: follows the Cast framework's device and session state and passes
 * Cast's requests to the connected device's player. Changes are reported to Cast.
 */
object CastHelper {
    /**
     * Null until initialize runs; every getter reaches it through safe calls, so before then they
     * give their defaults.
     */
    private var castContext: CastContext? = null

    var eventHandler: CastEventHandler? = null

    /**
     * NO_DEVICES_AVAILABLE until initialize reads the framework's real state; only this object
     * writes it.
     */
    var castState = CastState.NO_DEVICES_AVAILABLE
        private set

    /**
     * Looked up on every read rather than stored, so it follows session changes by itself; null
     * when there is no context, no current session or no client.
     */
    private val client: RemoteMediaClient?
        get() = castContext?.sessionManager?.currentCastSession?.remoteMediaClient

    /**
     * A single instance, so the object registered in onSessionStarted is the same one unregistered
     * in onSessionEnding.
     */
    private val clientCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() = Cast.onPlayerStateChanged()
    }

    /**
     * A null client or a status value not listed here maps to UNKNOWN.
     */
    val playerState: PlayerState
        get() = when (client?.playerState) {
            MediaStatus.PLAYER_STATE_IDLE -> PlayerState.IDLE
            MediaStatus.PLAYER_STATE_PLAYING -> PlayerState.PLAYING
            MediaStatus.PLAYER_STATE_PAUSED -> PlayerState.PAUSED
            MediaStatus.PLAYER_STATE_BUFFERING -> PlayerState.BUFFERING
            MediaStatus.PLAYER_STATE_LOADING -> PlayerState.LOADING
            else -> PlayerState.UNKNOWN
        }

    /**
     * A null client or any reason not listed here maps to NONE.
     */
    val idleReason: IdleReason
        get() = when (client?.idleReason) {
            MediaStatus.IDLE_REASON_FINISHED -> IdleReason.FINISHED
            MediaStatus.IDLE_REASON_CANCELED -> IdleReason.CANCELED
            MediaStatus.IDLE_REASON_INTERRUPTED -> IdleReason.INTERRUPTED
            MediaStatus.IDLE_REASON_ERROR -> IdleReason.ERROR
            else -> IdleReason.NONE
        }

    /**
     * Null while there is no client or no media is loaded (mediaInfo null). The stream position
     * arrives in milliseconds and becomes a Duration through the millis extension. Setting null
     * does nothing; any other value seeks to that value's milliseconds.
     */
    var playerTime: Duration?
        get() = client?.takeIf { it.mediaInfo != null }?.approximateStreamPosition?.millis
        set(value) {
            value?.let { client?.seek(MediaSeekOptions.Builder().setPosition(it.millis).build()) }
        }

    val receiverName: String?
        get() = castContext?.sessionManager?.currentCastSession?.castDevice?.friendlyName

    val isLoadingNextItem: Boolean
        get() = client?.isLoadingNextItem ?: false

    /**
     * Starts following the cast devices; called once, when the activity is made.
     */
    fun initialize() {
        // The state is read once here, so castState is correct before the listener fires for the
        // first time.
        val context = CastContext.getSharedInstance(activity)
        castContext = context
        castState = castStateOf(context.castState)
        // The cached value changes before Cast is told, so Cast reads the new state when it asks.
        context.addCastStateListener { state ->
            castState = castStateOf(state)
            Cast.onCastStateChanged()
        }
        context.sessionManager.addSessionManagerListener(object : SessionManagerListener<CastSession> {
            override fun onSessionStarted(session: CastSession, sessionId: String) {
                // Registering per session ties status updates to each new session's own client.
                session.remoteMediaClient?.registerCallback(clientCallback)
            }

            override fun onSessionEnding(session: CastSession) {
                session.remoteMediaClient?.unregisterCallback(clientCallback)
            }
        }, CastSession::class.java)
    }

    fun load(loadParams: LoadParams) {
        // Only the title is filled into the movie-typed metadata.
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, loadParams.title)
        // The stream is always sent as buffered video/mp4, whatever the URL points to.
        val mediaInfo = MediaInfo.Builder(loadParams.url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/mp4")
            .setMetadata(metadata)
            .build()
        // The start time goes to the device in milliseconds; with no client the load is dropped.
        client?.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setCurrentTime(loadParams.startTime.millis)
                .build()
        )
    }

    fun pause() {
        client?.pause()
    }

    fun play() {
        client?.play()
    }

    fun stop() {
        client?.stop()
    }

    /**
     * The framework names are written in full because this package's own CastState enum has the
     * same name. Any value not listed maps to NO_DEVICES_AVAILABLE.
     */
    private fun castStateOf(state: Int) = when (state) {
        com.google.android.gms.cast.framework.CastState.CONNECTING -> CastState.CONNECTING
        com.google.android.gms.cast.framework.CastState.CONNECTED -> CastState.CONNECTED
        com.google.android.gms.cast.framework.CastState.NOT_CONNECTED -> CastState.NOT_CONNECTED
        else -> CastState.NO_DEVICES_AVAILABLE
    }
}
