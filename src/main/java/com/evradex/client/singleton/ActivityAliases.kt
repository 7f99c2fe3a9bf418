package com.evradex.client.singleton

/**
 * Other names some callers use for the singleton activity; each just returns activity.
 */
fun currentActivity() = activity

val currentActivity get() = activity

fun activity() = activity

// Property form of getViewControllers().
val AbstractActivity.viewControllers get() = getViewControllers()
