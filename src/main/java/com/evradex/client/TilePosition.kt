package com.evradex.client

/**
 * Where a settings drawer tile sits: its column and its top offset.
 */
data class TilePosition(val isLeftColumn: Boolean, val top: Int)
