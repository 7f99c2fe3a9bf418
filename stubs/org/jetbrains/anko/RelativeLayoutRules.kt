// Stand-in for the Anko layout DSL library: RelativeLayout rules by name.
package org.jetbrains.anko

import android.view.View
import android.widget.RelativeLayout

/** A rule anchored on view, which needs an id first. */
private fun RelativeLayout.LayoutParams.addRule(verb: Int, view: View) {
    val id = view.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $view")
    addRule(verb, id)
}

/**
 * Only the view overloads exist here; Anko also offers each rule with a plain id.
 */
fun RelativeLayout.LayoutParams.above(view: View) = addRule(RelativeLayout.ABOVE, view)

fun RelativeLayout.LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, view)

fun RelativeLayout.LayoutParams.rightOf(view: View) = addRule(RelativeLayout.RIGHT_OF, view)

fun RelativeLayout.LayoutParams.sameTop(view: View) = addRule(RelativeLayout.ALIGN_TOP, view)

fun RelativeLayout.LayoutParams.sameBottom(view: View) = addRule(RelativeLayout.ALIGN_BOTTOM, view)

fun RelativeLayout.LayoutParams.sameRight(view: View) = addRule(RelativeLayout.ALIGN_RIGHT, view)

fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)

fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
