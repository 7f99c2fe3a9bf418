// Stand-in for the Anko layout DSL library: the context type of its component DSL.
package org.jetbrains.anko

import android.view.ViewManager

/** A ViewManager that builds views for an owner. Callers only name the type. */
interface AnkoContext<out T> : ViewManager
