package com.evradex.client.views

import com.evradex.seconds

object SignInViewConstants {
    private val formWidth = 380
    val margin = 50
    /**
     * Used for both the fade-in and the fade-out in SignInView.
     */
    val fadeDuration = 0.25.seconds
}
