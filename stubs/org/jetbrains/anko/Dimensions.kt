// Stand-in for the Anko layout DSL library: dp conversion, size constants and margin properties.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** dp to pixels with the context's density, truncated. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

/** Sets all four margins. Write-only. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw AnkoException("'margin' property does not have a getter")
    set(v) {
        leftMargin = v
        topMargin = v
        rightMargin = v
        bottomMargin = v
    }

/** Sets the left and right margins. Write-only. */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = throw AnkoException("'horizontalMargin' property does not have a getter")
    set(v) {
        leftMargin = v
        rightMargin = v
    }

/** Sets the top and bottom margins. Write-only. */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = throw AnkoException("'verticalMargin' property does not have a getter")
    set(v) {
        topMargin = v
        bottomMargin = v
    }
