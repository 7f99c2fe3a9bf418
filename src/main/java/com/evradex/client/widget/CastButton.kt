/*
 * Shows the Cast route button with an icon picked from the current CastState, and hides it when no
 * devices are available. The castButton extension builds one and adds it to a LinearLayout.
 */
package com.evradex.client.widget

import android.content.Context
import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.google.android.gms.cast.framework.CastButtonFactory
import org.jetbrains.anko.backgroundResource
import com.evradex.client.singleton.activity
import org.jetbrains.anko._LinearLayout

class CastButton(context: Context) : MediaRouteButton(context) {
    init {
        genId()
        CastButtonFactory.setUpMediaRouteButton(context, this)
        setState(Cast.castState)
        // Clearing the built-in indicator leaves the background set by setState as the only icon.
        setRemoteIndicatorDrawable(null)
    }

    /**
     * For NO_DEVICES_AVAILABLE the background stays as it was, but the button becomes GONE.
     */
    fun setState(state: CastState) {
        val image: Image? = when (state) {
            CastState.NO_DEVICES_AVAILABLE -> null
            CastState.NOT_CONNECTED -> Images.castDisconnectedIcon()
            CastState.CONNECTING -> Images.castConnectingIcon()
            CastState.CONNECTED -> Images.castConnectedIcon()
        }
        image?.let { backgroundResource = it.resourceId }
        visibility = if (image == null) View.GONE else View.VISIBLE
    }
}

fun _LinearLayout.castButton(): CastButton {
    val button = CastButton(activity)
    addView(button)
    return button
}
