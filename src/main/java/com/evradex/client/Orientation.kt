package com.evradex.client

/**
 * The orientation a controller's screen asks for. EITHER leaves the current one as it is.
 */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    EITHER
}
