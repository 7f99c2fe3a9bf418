// Stand-in for the Anko layout DSL library: the helpers its builders are made of.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoException

/**
 * Only a ViewGroup parent is accepted here; Anko's own helpers also take an AnkoContext as parent.
 */
object AnkoInternals {
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw AnkoException("$manager is not a ViewGroup")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
            if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    fun <T : View> addView(manager: ViewManager, view: T) = when (manager) {
        is ViewGroup -> manager.addView(view)
        else -> throw AnkoException("$manager is not a ViewGroup")
    }
}
