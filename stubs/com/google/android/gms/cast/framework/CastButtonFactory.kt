// Stand-in for the Cast framework's button set-up. There is one cast device, the stand-in's own
// (CastContext); a tap on the route button connects to it, and a tap while connected disconnects,
// in place of the route chooser and the controller dialog.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        button.setOnClickListener {
            val sessionManager = CastContext.getSharedInstance(context).sessionManager
            if (sessionManager.currentCastSession == null) sessionManager.startSession() else sessionManager.endCurrentSession(true)
        }
    }
}
