// Stand-in for the Cast framework: one cast device that is always in reach. A session starts
// (connecting, then connected) and ends when asked, and the device's player plays loaded media by
// the clock. It fetches and shows nothing. Replies come on the main thread a moment later, as a
// device's would.
package com.google.android.gms.cast.framework

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.cast.CastDevice

class CastContext private constructor() {
    internal val handler = Handler(Looper.getMainLooper())
    private val castStateListeners = mutableListOf<CastStateListener>()

    val sessionManager = SessionManager(this)

    var castState = CastState.NOT_CONNECTED
        private set

    fun addCastStateListener(listener: CastStateListener) {
        castStateListeners.add(listener)
    }

    internal fun setCastState(state: Int) {
        castState = state
        castStateListeners.toList().forEach { it.onCastStateChanged(state) }
    }

    companion object {
        private val instance = CastContext()

        /** The device the stand-in offers. */
        val device = CastDevice("Living room TV")

        @JvmStatic
        fun getSharedInstance(context: Context) = instance
    }
}

fun interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}

object CastState {
    const val NO_DEVICES_AVAILABLE = 1
    const val NOT_CONNECTED = 2
    const val CONNECTING = 3
    const val CONNECTED = 4
}
