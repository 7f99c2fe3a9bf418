package com.evradex.client.widget

import android.view.animation.Animation
import android.view.animation.Transformation
import com.evradex.Duration

/**
 * An animation that hands each step's progress (0 to 1) to update, with callbacks at its start
 * and end.
 */
class BaseAnimation(
    duration: Duration,
    private val update: (Float) -> Unit,
    onStart: () -> Unit = {},
    onComplete: () -> Unit = {}
) : Animation() {
    init {
        this.duration = duration.millis
        setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) = onStart()
            override fun onAnimationEnd(animation: Animation?) = onComplete()
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) = update(interpolatedTime)
}
