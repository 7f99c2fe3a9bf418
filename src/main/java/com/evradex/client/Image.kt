package com.evradex.client

/**
 * Holds only an Android resource ID, not loaded image data.
 */
class Image(val resourceId: Int)
