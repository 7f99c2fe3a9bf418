/*
 * Reads device facts from the current activity: whether it is a tablet, and the system window
 * insets converted to dp. Inset lookups fall back to fixed values below Android M, where
 * rootWindowInsets does not exist, and when the decor view reports no insets.
 */
package com.evradex.client

import android.os.Build
import com.evradex.client.layout.LayoutView
import com.evradex.client.singleton.currentActivity

object Util {
    fun isLargeScreen() = currentActivity().isTablet()

    // Property form of isLargeScreen(); its JVM getter name keeps it apart from the function.
    @get:JvmName("largeScreen")
    val isLargeScreen get() = isLargeScreen()

    fun topInset(): Double {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            24.0
        } else {
            val rootWindowInsets =
                currentActivity().window.decorView.rootWindowInsets
            when {
                rootWindowInsets != null -> LayoutView.pxToDp(rootWindowInsets.systemWindowInsetTop).toDouble()
                else -> 24.0
            }
        }
    }

    // Another name for topInset.
    fun getTopInset() = topInset()

    fun bottomInset(): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            0
        } else {
            val rootWindowInsets =
                currentActivity().window.decorView.rootWindowInsets
            when {
                rootWindowInsets != null -> LayoutView.pxToDp(rootWindowInsets.systemWindowInsetBottom)
                else -> 0
            }
        }
    }

    /**
     * Always 0.0, so sums that include it, such as baseHeight, are not changed by it.
     */
    fun extraBottomInset() = 0.0
}
