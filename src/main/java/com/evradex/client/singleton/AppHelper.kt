package com.evradex.client.singleton

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Platform helpers that the activity and the playback code call.
 */
object AppHelper {
    fun onDestroy() = App.cancelDelayedActions()

    fun clientVersion() = activity.versionName
}

/**
 * Binds to the looper of whichever thread first initializes this file, so that must be the main
 * thread.
 */
private val mainHandler = Handler()

private val backgroundHandler = Handler(
    HandlerThread("BackgroundThread").apply {
        // Started once and never quit; all background work shares this single thread.
        start()
    }.looper
)

// Skips the runnable if the activity is no longer active by the time it runs
private fun runIfActive(runnable: () -> Unit): () -> Unit = {
    if (activity.isActive) {
        runnable()
    }
}

fun runInBackground(runnable: () -> Unit) {
    // Already on the target thread, so this runs at once and skips the active check.
    if (Looper.myLooper() == backgroundHandler.looper) {
        runnable()
    } else {
        backgroundHandler.post(runIfActive(runnable))
    }
}

fun runInMain(runnable: () -> Unit) {
    if (Looper.myLooper() == mainHandler.looper) {
        runnable()
    } else {
        mainHandler.post(runIfActive(runnable))
    }
}
