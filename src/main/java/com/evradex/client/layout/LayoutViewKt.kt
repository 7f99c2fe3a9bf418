package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.Util
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below

/**
 * These equal the framework's MATCH_PARENT and WRAP_CONTENT. resolve relies on that to skip dp
 * conversion.
 */
val matchParent: Int = -1
val wrapContent: Int = -2

// Another name for wrapContent.
val WRAP_CONTENT: Int = wrapContent


/**
 * Throws unless the parent gave the view LinearLayout params.
 */
@get:JvmName("getLinearLayoutParams")
val LayoutView<_LinearLayout, View>.layoutParams get() = view.layoutParams as LinearLayout.LayoutParams

@get:JvmName("getRelativeLayoutParams")
val LayoutView<_RelativeLayout, View>.layoutParams get() = view.layoutParams as RelativeLayout.LayoutParams

var LayoutView<FrameLayout, View>.frameLayoutGravity: Int
    get() = layoutParams.gravity
    set(value) {
        layoutParams.gravity = value
    }

@get:JvmName("getFrameLayoutParams")
val LayoutView<FrameLayout, View>.layoutParams get() = view.layoutParams as FrameLayout.LayoutParams

@get:JvmName("getGridLayoutParams")
val LayoutView<_GridLayout, View>.layoutParams get() = view.layoutParams as GridLayout.LayoutParams

// Call form of the grid layoutParams above.
@JvmName("gridLayoutParams")
fun LayoutView<_GridLayout, View>.getGridLayoutParams() = layoutParams

// Call form of frameLayoutGravity.
fun LayoutView<FrameLayout, View>.setFrameGravity(gravity: Int) { frameLayoutGravity = gravity }

/**
 * Returns a fresh wrapper on every access. That is harmless because the wrapper keeps no state of
 * its own.
 */
val <T: View> T.layout: LayoutView<ViewGroup, T> get() = LayoutView(this)

inline fun <T: View> T.layout(block: LayoutView<*, T>.() -> Unit) {
    this.layout.block()
}

inline fun <T: ViewGroup> LayoutView<*, T>.clearChildren() {
    view.removeAllViews()
}

fun LayoutView<_RelativeLayout, View>.rightOf(root: View, constant: Number? = null) {
    val params = layoutParams
    val id = root.id
    // A rule anchors on the sibling's id, so give the sibling one first, for
    // example with assignNewId.
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.RIGHT_OF, id)
    // The constant in dp is the gap to the right of root.
    if (constant != null) leftMargin = constant
}

fun LayoutView<_RelativeLayout, View>.alignBottom(root: View) {
    val params = layoutParams
    val id = root.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_BOTTOM, id)
}

fun LayoutView<_RelativeLayout, View>.alignLeft(root: View) {
    val params = layoutParams
    val id = root.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_LEFT, id)
}

fun LayoutView<_RelativeLayout, View>.alignRight(root: View) {
    val params = layoutParams
    val id = root.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_RIGHT, id)
}

fun LayoutView<_RelativeLayout, View>.alignTop(root: View) {
    val params = layoutParams
    val id = root.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_TOP, id)
}

var LayoutView<_LinearLayout, View>.linearLayoutGravity: Int
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
    get() = throw AnkoException("Property does not have a getter")
    set(value) { layoutParams.gravity = value }

var LayoutView<_LinearLayout, View>.weight: Float
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
    get() = throw AnkoException("Property does not have a getter")
    set(value) { layoutParams.weight = value }

// Call forms of linearLayoutGravity and weight.
fun LayoutView<_LinearLayout, View>.setLinearGravity(gravity: Int) { linearLayoutGravity = gravity }

fun LayoutView<_LinearLayout, View>.setLinearWeight(weight: Float) { this.weight = weight }

// Combines the given gravity with the one already set, if any.
private fun LayoutView<_FrameLayout, View>.addGravity(gravity: Int) {
    // -1 means gravity is unspecified. OR-ing into it would set every bit, so the first gravity
    // replaces it. Later calls only add bits: frameBottom then frameLeft gives BOTTOM or LEFT.
    frameLayoutGravity = if (frameLayoutGravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) frameLayoutGravity or gravity else gravity
}

fun LayoutView<_FrameLayout, View>.frameBottom(constant: Number? = null) { addGravity(gravity = Gravity.BOTTOM); if(constant != null) bottomMargin = constant }

// Another name for frameBottom.
fun LayoutView<_FrameLayout, View>.bottom(constant: Number? = null) = frameBottom(constant)

fun LayoutView<_FrameLayout, View>.frameLeft(constant: Number? = null) { addGravity(gravity = Gravity.LEFT); if(constant != null) leftMargin = constant }

fun LayoutView<_FrameLayout, View>.frameTop(constant: Number? = null, preferSafeArea: Boolean = false) {
    addGravity(gravity = Gravity.TOP)
    // With preferSafeArea, the top inset is added to the constant, which defaults to 0, before
    // toPixels. If neither is given, the margin is left untouched.
    if(constant != null || preferSafeArea) topMargin = (constant ?: 0).toDouble() + (if (preferSafeArea) Util.getTopInset() else 0.0)
}

fun LayoutView<_FrameLayout, View>.frameCenterHorizontal() { addGravity(Gravity.CENTER_HORIZONTAL) }

/**
 * The constant becomes the bottom margin, the gap above root.
 */
fun LayoutView<_RelativeLayout, View>.above(root: View, constant: Number? = null) { layoutParams.above(root); if (constant != null) bottomMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentBottom(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); if (constant != null) bottomMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentLeft(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); if (constant != null) leftMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentRight(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); if (constant != null) rightMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentTop(constant: Number? = null, preferSafeArea: Boolean = false) {
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    // Same rule as frameTop: the constant plus the optional top inset, all converted by toPixels.
    if(constant != null || preferSafeArea) topMargin = (constant ?: 0).toDouble() + (if (preferSafeArea) Util.getTopInset() else 0.0)
}

// Another name for alignParentTop.
fun LayoutView<_RelativeLayout, View>.frameStart(constant: Number? = null) = alignParentTop(constant)

/**
 * The constant becomes the top margin, the gap below root.
 */
fun LayoutView<_RelativeLayout, View>.below(root: View, constant: Number? = null) { layoutParams.below(root); if (constant != null) topMargin = constant }

fun LayoutView<_RelativeLayout, View>.centerHorizontal() { layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL) }

fun LayoutView<_RelativeLayout, View>.centerInParent() { layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) }

fun LayoutView<_RelativeLayout, View>.centerVertical() { layoutParams.addRule(RelativeLayout.CENTER_VERTICAL) }

// Another name for centerVertical.
fun LayoutView<_RelativeLayout, View>.centerVertically() = centerVertical()

fun LayoutView<_RelativeLayout, View>.alignTopLeft() { alignParentTop(); alignParentLeft() }

fun LayoutView<_FrameLayout, View>.alignTopStart() { addGravity(Gravity.TOP or Gravity.START) }

// Sets the left and right paddings to the same value.
var LayoutView<*, View>.horizontalPadding: Number
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
    get() = throw AnkoException("Property does not have a getter")
    set(v) {
        val r = LayoutView.toPixels(v)
        view.setPadding(r, view.paddingTop, r, view.paddingBottom)
    }
