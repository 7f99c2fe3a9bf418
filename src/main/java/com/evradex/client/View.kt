package com.evradex.client

import com.evradex.Duration

/**
 * A screen's or part's view: root is the Android view that shows it.
 */
interface View {
    val root: AndroidView

    val view: AndroidView
        get() = root

    fun fadeIn(duration: Duration, onComplete: View.() -> Unit = {})

    fun fadeOut(duration: Duration, onComplete: View.() -> Unit = {})
}
