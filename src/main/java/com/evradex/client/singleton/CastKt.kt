package com.evradex.client.singleton

var pendingLoad: LoadParams? = null

lateinit var prevCastState: CastState
/**
 * Starts null, so the first reported player state always counts as a change.
 */
var prevPlayerState: PlayerState? = null
