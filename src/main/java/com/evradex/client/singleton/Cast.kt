package com.evradex.client.singleton

import com.evradex.Duration

var pendingLoad: LoadParams? = null

lateinit var prevCastState: CastState
/**
 * Starts null, so the first reported player state always counts as a change.
 */
var prevPlayerState: PlayerState? = null

/**
 * Wraps [CastHelper], reporting cast and player state changes and deferring loads
 * until the remote player can accept them.
 */
object Cast : SharedCastInterface {
    private val helper = CastHelper

    init {
        // prevCastState is lateinit; seeding it here keeps the first onCastStateChanged comparison
        // from throwing.
        prevCastState = castState
    }

    override val castState: CastState
        get() = helper.castState

    override var eventHandler: CastEventHandler?
        get() = helper.eventHandler
        set(value) {
            helper.eventHandler = value
        }

    override val playerState: PlayerState
        get() = helper.playerState

    override var playerTime: Duration?
        get() = helper.playerTime
        set(value) {
            helper.playerTime = value
        }

    override val receiverName: String?
        get() = helper.receiverName

    /**
     * True while a cast device is connecting or connected
     */
    val isCasting: Boolean
        get() = castState in setOf(CastState.CONNECTING, CastState.CONNECTED)

    /**
     * True while the remote player is playing or paused
     */
    val isFullyResponsive: Boolean
        get() = playerState in setOf(PlayerState.PLAYING, PlayerState.PAUSED)

    /**
     * A cast session is ending; [old] was [CastState.CONNECTING] or [CastState.CONNECTED],
     * and [new] is now [CastState.NO_DEVICES_AVAILABLE] or [CastState.NOT_CONNECTED]
     */
    fun isEnding(old: CastState, new: CastState) =
        old in setOf(CastState.CONNECTING, CastState.CONNECTED) &&
                new in setOf(CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED)

    /**
     * A cast session is starting/has started; [old] was [CastState.NO_DEVICES_AVAILABLE] or
     * [CastState.NOT_CONNECTED], and [new] is now [CastState.CONNECTING] or [CastState.CONNECTED]
     */
    fun isStarting(old: CastState, new: CastState) =
        old in setOf(CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED) &&
                new in setOf(CastState.CONNECTING, CastState.CONNECTED)

    fun onCastStateChanged() {
        if (castState != prevCastState) {
            App.log("cast state change detected: new state is $castState")
            eventHandler?.onCastStateChanged(old = prevCastState, new = castState)
            prevCastState = castState

            // Retries a deferred load now that the device state changed; load stores it again if
            // still not allowed.
            pendingLoad?.let { load(it) }
        }
    }

    fun onPlayerStateChanged() {
        if (playerState != prevPlayerState) {
            prevPlayerState = playerState
            App.log("player state change detected: new state is $playerState")

            // Stop the remote player once it has finished or failed
            if (CastHelper.idleReason in setOf(IdleReason.FINISHED, IdleReason.ERROR)) {
                App.log("stopping RemotePlayer for idleReason=${CastHelper.idleReason}")
                stop()
            }

            eventHandler?.onPlayerStateChanged()
            // The player may have just become PLAYING or PAUSED, which loads that require full
            // responsiveness wait for.
            pendingLoad?.let { load(it) }
        }
    }

    fun load(loadParams: LoadParams) {
        // Cleared first and stored again only in the else branch, so at most one load is pending
        // and a newer call replaces an older one.
        pendingLoad = null

        // Every load needs a CONNECTED device; only loads flagged requiresFullyResponsive also
        // wait for PLAYING or PAUSED.
        val canLoad = castState == CastState.CONNECTED && (isFullyResponsive || !loadParams.requiresFullyResponsive)

        // Don't load while the remote player is still loading its next item
        if (canLoad && !CastHelper.isLoadingNextItem) {
            CastHelper.load(loadParams)
        } else {
            App.log("RemotePlayer will load once it becomes fully responsive")
            pendingLoad = loadParams
        }
    }

    override fun pause() = helper.pause()
    override fun play() = helper.play()
    override fun stop() = helper.stop()
}
