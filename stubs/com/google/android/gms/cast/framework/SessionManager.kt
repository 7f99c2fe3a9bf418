// Stand-in for the Cast framework's sessions with the stand-in's one device (see CastContext).
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class SessionManager internal constructor(private val context: CastContext) {
    private val listeners = mutableListOf<SessionManagerListener<CastSession>>()

    var currentCastSession: CastSession? = null
        private set

    /**
     * sessionClass is ignored, so the listener hears every session; the real manager reports only
     * sessions of the given class.
     */
    fun addSessionManagerListener(listener: SessionManagerListener<CastSession>, sessionClass: Class<CastSession>) {
        listeners.add(listener)
    }

    /** What the route chooser does when the device is picked: connect, then start the session. */
    fun startSession() {
        if (currentCastSession != null) return
        val session = CastSession(CastContext.device, RemoteMediaClient(context.handler))
        currentCastSession = session
        listeners.toList().forEach { it.onSessionStarting(session) }
        context.setCastState(CastState.CONNECTING)
        context.handler.post {
            if (currentCastSession === session) {
                context.setCastState(CastState.CONNECTED)
                listeners.toList().forEach { it.onSessionStarted(session, "stand-in-session") }
            }
        }
    }

    fun endCurrentSession(stopCasting: Boolean) {
        val session = currentCastSession ?: return
        listeners.toList().forEach { it.onSessionEnding(session) }
        if (stopCasting) session.remoteMediaClient?.stop()
        currentCastSession = null
        context.setCastState(CastState.NOT_CONNECTED)
        listeners.toList().forEach { it.onSessionEnded(session, 0) }
    }
}

class CastSession internal constructor(val castDevice: CastDevice?, val remoteMediaClient: RemoteMediaClient?)

interface SessionManagerListener<T> {
    fun onSessionStarting(session: T) {}
    fun onSessionStarted(session: T, sessionId: String) {}
    fun onSessionStartFailed(session: T, error: Int) {}
    fun onSessionEnding(session: T) {}
    fun onSessionEnded(session: T, error: Int) {}
    fun onSessionResuming(session: T, sessionId: String) {}
    fun onSessionResumed(session: T, wasSuspended: Boolean) {}
    fun onSessionResumeFailed(session: T, error: Int) {}
    fun onSessionSuspended(session: T, reason: Int) {}
}
