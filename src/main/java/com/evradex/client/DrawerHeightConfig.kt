package com.evradex.client

/**
 * One settings drawer layout: tiles grouped by section or not, large or small tiles.
 */
data class DrawerHeightConfig(val groupBySection: Boolean, val largeTiles: Boolean)
