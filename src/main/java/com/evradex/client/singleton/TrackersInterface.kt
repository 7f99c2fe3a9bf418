package com.evradex.client.singleton

import com.evradex.Duration

/**
 * Fitness trackers a finished practice is recorded to.
 */
interface TrackersInterface {
    val hasAppleHealthPermissions: Boolean

    fun requestGoogleFitPermissions(completion: (Boolean) -> Unit)

    fun recordPractice(name: String, startTime: Duration, duration: Duration)
}
