package com.evradex.client

import com.evradex.client.singleton.App

/**
 * One screen on the activity's stack. The activity calls onViewBecameVisible when the screen is
 * pushed, onUnwind when the screens above it are removed, onPopped when it is removed itself, and
 * onBackClicked for the back key.
 */
abstract class ViewController(val orientation: Orientation = Orientation.PORTRAIT) {
    abstract val view: View

    open fun onViewBecameVisible() {}

    open fun onUnwind() = onViewBecameVisible()

    open fun onPopped() {}

    open fun onBackClicked() {
        App.popViewController()
    }

    open fun onBackgrounded() {}

    open fun onForegrounded() {}
}
