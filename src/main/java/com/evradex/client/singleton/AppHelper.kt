package com.evradex.client.singleton

/**
 * Platform helpers that the activity and the playback code call.
 */
object AppHelper {
    fun onDestroy() = App.cancelDelayedActions()

    fun clientVersion() = activity.versionName
}
