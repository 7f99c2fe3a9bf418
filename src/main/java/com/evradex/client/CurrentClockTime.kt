/*
 * Wall-clock time since the epoch, wrapped as a Duration of milliseconds.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.millis

fun currentClockTime(): Duration = System.currentTimeMillis().millis
