/*
 * Base class for views that passes showing, hiding, fading and opacity on to the underlying
 * widget, and calls each fade callback with this View as its receiver.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.show

abstract class AbstractView : View {
    override fun fadeIn(duration: Duration, onComplete: View.() -> Unit) = view.fadeIn(duration) {
        onComplete(this)
        Unit
    }

    open fun hide() = view.hide()
    open fun show() = view.show()
    /**
     * The value is exposed as a Double but stored as a Float, so precision beyond Float is lost on
     * a round trip.
     */
    open var alpha: Double
        get() = view.alpha.toDouble()
        set(value) {
            view.alpha = value.toFloat()
        }

    override fun fadeOut(duration: Duration, onComplete: View.() -> Unit) = view.fadeOut(duration) {
        onComplete(this)
        Unit
    }
}
