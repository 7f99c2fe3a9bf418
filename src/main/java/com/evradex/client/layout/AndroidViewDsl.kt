package com.evradex.client.layout

/**
 * Marks the layout DSL, so a nested block reaches only its own LayoutView, not an outer one.
 */
@DslMarker
annotation class AndroidViewDsl
