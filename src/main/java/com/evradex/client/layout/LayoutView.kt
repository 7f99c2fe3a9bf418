/*
 * Sets a view's size, margins, padding and its placement in a FrameLayout, LinearLayout,
 * RelativeLayout or GridLayout parent, converting dp values to pixels with the density of the
 * shared activity. A LayoutView holds nothing but the wrapped view, so every setter writes
 * straight into view.layoutParams or the view's padding, and each call reads the params again.
 * Size and margin setters cast those params to MarginLayoutParams, so the view must already have
 * params of that class or a subclass. Extensions keyed on the first type parameter cast the same
 * params to the parent's own LayoutParams class before adding gravity, weight or rules.
 */
package com.evradex.client.layout

import android.view.View
import android.view.ViewGroup
import com.evradex.client.singleton.activity
import kotlin.math.roundToInt
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.Util
import org.jetbrains.anko.above
import org.jetbrains.anko.below

@AndroidViewDsl
class LayoutView<out T: ViewGroup, out U: View>(val view: U) {
    /**
     * Cast on every access. It throws if the view has no layout params yet or has params of
     * another class.
     */
    private val marginLayoutParams get() = view.layoutParams as ViewGroup.MarginLayoutParams

    var width: Int
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            // resolve keeps -1 and -2 as MATCH_PARENT and WRAP_CONTENT and converts every other
            // value. At density 2.0, width = 100 stores 200 px, while width = matchParent stores
            // -1.
            marginLayoutParams.width = resolve(v)
        }

    var height: Int
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.height = resolve(v)
        }

    inline fun configure(block: U.() -> Unit) {
        // Runs the block with the wrapped view as receiver, so view properties can be set without
        // naming the view.
        view.block()
    }

    // Another name for configure.
    inline fun viewApply(block: U.() -> Unit) = configure(block)

    fun resetLayoutParams(
            width: Int,
            height: Int
    ) {
        // Replaces the params with a plain MarginLayoutParams, which drops any margins, gravity,
        // weight or relative rules set before. The extensions that cast to a parent's own
        // LayoutParams class then fail on this view until params of that class are set again.
        view.layoutParams = ViewGroup.MarginLayoutParams(resolve(width), resolve(height))
    }

    fun matchParent() {
        // Passes no margins, so existing margins stay as they are.
        matchWidth()
        matchHeight()
    }

    // Other names for matchParent and matchWidth().
    fun fill() = matchParent()

    fun matchParentWidth() = matchWidth()

    fun wrapContent() {
        // Stored as is, without resolve, since -2 is already the framework value.
        marginLayoutParams.width = wrapContent
        marginLayoutParams.height = wrapContent
    }

    fun matchHeight(constant: Number? = null) {
        marginLayoutParams.height = matchParent
        if (constant != null) {
            // Sets top and bottom margins together, whereas matchWidth sets the left and right
            // ones.
            verticalMargin = constant
        }
    }

    fun matchWidth(constant: Number? = null) {
        matchWidthWithMargins(constant, constant)
    }

    fun matchWidthWithMargins(
            marginLeft: Number?,
            marginRight: Number?
    ) {
        marginLayoutParams.width = matchParent
        // Each margin is written only when it is non-null, so passing null keeps that side's
        // current margin.
        if (marginLeft != null) {
            leftMargin = marginLeft
        }
        if (marginRight != null) {
            rightMargin = marginRight
        }
    }

    // Sets all four margins to the same value.
    var margin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            // Truncated pixels: 1.5 dp at density 1.5 gives 2.25, stored as 2 on each side.
            marginLayoutParams.margin = toPixels(v)
        }

    var bottomMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.bottomMargin = toPixels(v)
        }

    var horizontalMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            // Writes left and right margins only.
            marginLayoutParams.horizontalMargin = toPixels(v)
        }

    var leftMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.leftMargin = toPixels(v)
        }

    var rightMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.rightMargin = toPixels(v)
        }

    var topMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.topMargin = toPixels(v)
        }

    var verticalMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            // Writes top and bottom margins only.
            marginLayoutParams.verticalMargin = toPixels(v)
        }

    // Start and end follow the layout direction: right to left, start is the right side.
    var startMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.marginStart = toPixels(v)
        }

    var endMargin: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.marginEnd = toPixels(v)
        }

    var minHeight: Int
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.minimumHeight = toPixels(v) }

    // An alternative to setting all 4 paddings to the same value.
    var padding: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            val r = toPixels(v)
            // The same pixel value goes to left, top, right and bottom, replacing any padding set
            // before.
            view.setPadding(r, r, r, r)
        }

    var paddingLeft: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.leftPadding = toPixels(v) }

    var paddingTop: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.topPadding = toPixels(v) }

    var paddingRight: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.rightPadding = toPixels(v) }

    var paddingBottom: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.bottomPadding = toPixels(v) }

    var paddingVertical: Number
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) { view.verticalPadding = toPixels(v) }

    fun setSize(width: Int, height: Int) {
        // Each side goes through the width and height setters, so match and wrap values survive
        // and other values are converted.
        this.width = width
        this.height = height
    }

    fun size(width: Int, height: Int) = setSize(width, height)

    // Call forms of the write-only properties above. The JVM names keep the set* ones apart from
    // the property setters.
    @JvmName("setWidthTo") fun setWidth(value: Int) { width = value }

    @JvmName("setHeightTo") fun setHeight(value: Int) { height = value }

    @JvmName("setTopMarginTo") fun setTopMargin(value: Number) { topMargin = value }

    @JvmName("setLeftMarginTo") fun setLeftMargin(value: Number) { leftMargin = value }

    @JvmName("setRightMarginTo") fun setRightMargin(value: Number) { rightMargin = value }

    @JvmName("setVerticalMarginTo") fun setVerticalMargin(value: Number) { verticalMargin = value }

    @JvmName("setEndMarginTo") fun setEndMargin(value: Number) { endMargin = value }

    fun width(value: Int) { width = value }

    fun height(value: Int) { height = value }

    fun topMargin(value: Number) { topMargin = value }

    fun bottomMargin(value: Number) { bottomMargin = value }

    fun verticalMargin(value: Number) { verticalMargin = value }

    fun endMargin(value: Number) { endMargin = value }

    var translationY: Float
        get() = throw AnkoException("There's no getter")
        set(v) {
            // Set in raw pixels with no dp conversion, unlike the other setters. The getter has no
            // error-level deprecation, so reading it compiles and then throws at run time.
            view.translationY = v
        }

    inline fun onClick(crossinline block: () -> Unit) {
        // Uses the Anko listener helper, which sets the view's click listener, so a later call
        // replaces an earlier block. The clicked view is not passed to the block.
        view.onClick { block() }
    }

    /**
     * toPixels and fromPixels read the density from the shared activity, so that activity must be
     * set before any dp setter runs.
     */
    companion object {
        // Keeps MATCH_PARENT and WRAP_CONTENT, converts any other value from dp to pixels.
        private fun resolve(value: Int): Int = when (value) {
            matchParent, wrapContent -> value
            else -> toPixels(value)
        }

        // dp to pixels, truncated.
        fun toPixels(value: Number): Int {
            // toInt truncates toward zero. At density 2.625, 10 dp is 26.25 and gives 26 px, and
            // -1.5 dp gives -3.9375, stored as -3.
            return (value.toFloat() * activity.resources.displayMetrics.density).toInt()
        }

        fun View.assignNewId() {
            // The relative-rule extensions below need the anchor sibling to have an id, and this
            // supplies one from the framework's id generator.
            id = View.generateViewId()
        }

        // Other names for assignNewId, taking the view as an argument.
        fun initView(view: View) = view.assignNewId()

        @JvmName("assignNewIdTo") fun assignNewId(view: View) = view.assignNewId()

        fun prepare(view: View) = view.assignNewId()

        // Pixels to dp, rounded.
        fun fromPixels(value: Number): Int {
            // Rounds to the nearest dp, so a round trip can come back close to the start: 10 dp
            // gives 26 px at density 2.625, and 26 px gives 9.9, rounded to 10.
            return (value.toFloat() / activity.resources.displayMetrics.density).roundToInt()
        }

        // Other names for fromPixels.
        fun toDp(value: Number) = fromPixels(value)

        fun pxToDp(value: Number) = fromPixels(value)
    }
}

/**
 * The same numbers as the framework's MATCH_PARENT and WRAP_CONTENT, which resolve compares
 * against.
 */
val matchParent: Int = -1
val wrapContent: Int = -2

// Another name for wrapContent.
val WRAP_CONTENT: Int = wrapContent


/**
 * Every layoutParams extension erases to the same JVM receiver type, so each one needs its own
 * getter name to avoid clashing signatures.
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
 * Builds a new wrapper on each access. This costs little, since all state lives in the view's
 * params.
 */
val <T: View> T.layout: LayoutView<ViewGroup, T> get() = LayoutView(this)

inline fun <T: View> T.layout(block: LayoutView<*, T>.() -> Unit) {
    // Runs the block on one new wrapper around this view.
    this.layout.block()
}

inline fun <T: ViewGroup> LayoutView<*, T>.clearChildren() {
    // Only available when the wrapped view is itself a ViewGroup.
    view.removeAllViews()
}

fun LayoutView<_RelativeLayout, View>.rightOf(root: View, constant: Number? = null) {
    val params = layoutParams
    val id = root.id
    // A rule anchors on the sibling's id, so give the sibling one first, for
    // example with assignNewId.
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.RIGHT_OF, id)
    if (constant != null) leftMargin = constant
}

fun LayoutView<_RelativeLayout, View>.alignBottom(root: View) {
    val params = layoutParams
    val id = root.id
    // Same id check as rightOf. The rule lines this view's bottom edge up with the sibling's
    // bottom edge.
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_BOTTOM, id)
}

fun LayoutView<_RelativeLayout, View>.alignLeft(root: View) {
    val params = layoutParams
    val id = root.id
    // Lines the left edges up and sets no margin.
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_LEFT, id)
}

fun LayoutView<_RelativeLayout, View>.alignRight(root: View) {
    val params = layoutParams
    val id = root.id
    // Lines the right edges up and sets no margin.
    if (id == View.NO_ID) throw AnkoException("Id is not set for $root")
    params.addRule(RelativeLayout.ALIGN_RIGHT, id)
}

fun LayoutView<_RelativeLayout, View>.alignTop(root: View) {
    val params = layoutParams
    val id = root.id
    // Lines the top edges up and sets no margin.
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
    // UNSPECIFIED_GRAVITY is -1, and OR-ing anything into -1 keeps it -1, so the first flag
    // replaces it instead of joining it. After that, flags add up: frameTop followed by frameLeft
    // leaves TOP or LEFT.
    frameLayoutGravity = if (frameLayoutGravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) frameLayoutGravity or gravity else gravity
}

/**
 * The optional constant is the gap from the parent's bottom edge.
 */
fun LayoutView<_FrameLayout, View>.frameBottom(constant: Number? = null) { addGravity(gravity = Gravity.BOTTOM); if(constant != null) bottomMargin = constant }

// Another name for frameBottom.
fun LayoutView<_FrameLayout, View>.bottom(constant: Number? = null) = frameBottom(constant)

fun LayoutView<_FrameLayout, View>.frameLeft(constant: Number? = null) { addGravity(gravity = Gravity.LEFT); if(constant != null) leftMargin = constant }

fun LayoutView<_FrameLayout, View>.frameTop(constant: Number? = null, preferSafeArea: Boolean = false) {
    addGravity(gravity = Gravity.TOP)
    // The inset is added to the dp value before conversion, so it is scaled as dp. With constant 8
    // and an inset of 24.0, the top margin is 32 dp converted to pixels. With constant null and
    // preferSafeArea false, the margin stays unchanged.
    if(constant != null || preferSafeArea) topMargin = (constant ?: 0).toDouble() + (if (preferSafeArea) Util.getTopInset() else 0.0)
}

/**
 * Adds only horizontal centring, so a gravity set earlier for top or bottom still applies.
 */
fun LayoutView<_FrameLayout, View>.frameCenterHorizontal() { addGravity(Gravity.CENTER_HORIZONTAL) }

/**
 * The gap sits on this view's bottom margin, between it and the sibling below it.
 */
fun LayoutView<_RelativeLayout, View>.above(root: View, constant: Number? = null) { layoutParams.above(root); if (constant != null) bottomMargin = constant }

/**
 * Sides apply in the same way across these calls: bottom sets the bottom margin, and left and
 * right set theirs.
 */
fun LayoutView<_RelativeLayout, View>.alignParentBottom(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); if (constant != null) bottomMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentLeft(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); if (constant != null) leftMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentRight(constant: Number? = null) { layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); if (constant != null) rightMargin = constant }

fun LayoutView<_RelativeLayout, View>.alignParentTop(constant: Number? = null, preferSafeArea: Boolean = false) {
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    // Same safe-area sum as frameTop: the inset is added in dp, and nothing changes when there is
    // neither a constant nor an inset request.
    if(constant != null || preferSafeArea) topMargin = (constant ?: 0).toDouble() + (if (preferSafeArea) Util.getTopInset() else 0.0)
}

// Another name for alignParentTop.
fun LayoutView<_RelativeLayout, View>.frameStart(constant: Number? = null) = alignParentTop(constant)

/**
 * The gap sits on this view's top margin, under the sibling.
 */
fun LayoutView<_RelativeLayout, View>.below(root: View, constant: Number? = null) { layoutParams.below(root); if (constant != null) topMargin = constant }

fun LayoutView<_RelativeLayout, View>.centerHorizontal() { layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL) }

/**
 * This single rule centres the view on both axes inside the RelativeLayout.
 */
fun LayoutView<_RelativeLayout, View>.centerInParent() { layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) }

fun LayoutView<_RelativeLayout, View>.centerVertical() { layoutParams.addRule(RelativeLayout.CENTER_VERTICAL) }

// Another name for centerVertical.
fun LayoutView<_RelativeLayout, View>.centerVertically() = centerVertical()

/**
 * Adds both parent rules with no margins, since both calls pass no constant.
 */
fun LayoutView<_RelativeLayout, View>.alignTopLeft() { alignParentTop(); alignParentLeft() }

/**
 * START follows the layout direction, so in right-to-left layouts the view sits at the top right.
 */
fun LayoutView<_FrameLayout, View>.alignTopStart() { addGravity(Gravity.TOP or Gravity.START) }

// Sets the left and right paddings to the same value.
var LayoutView<*, View>.horizontalPadding: Number
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
    get() = throw AnkoException("Property does not have a getter")
    set(v) {
        // The current top and bottom paddings are read back so that only the left and right sides
        // change. They are left and right, not start and end.
        val r = LayoutView.toPixels(v)
        view.setPadding(r, view.paddingTop, r, view.paddingBottom)
    }
