// Stand-in for the Fabric kit loader: starts nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) {}
}
