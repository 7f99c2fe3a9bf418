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

@AndroidViewDsl
class LayoutView<out T: ViewGroup, out U: View>(val view: U) {
    /**
     * Precondition: the view already has margin-capable layout params. Null or any other type
     * fails the cast when a setter runs.
     */
    private val marginLayoutParams get() = view.layoutParams as ViewGroup.MarginLayoutParams

    var width: Int
        /**
         * Write-only. Error-level deprecation makes any read fail at compile time.
         */
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            // The value is in dp, but matchParent and wrapContent pass through unchanged.
            marginLayoutParams.width = resolve(v)
        }

    var height: Int
        @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
        get() = throw AnkoException("Property does not have a getter")
        set(v) {
            marginLayoutParams.height = resolve(v)
        }

    inline fun configure(block: U.() -> Unit) {
        view.block()
    }

    // Another name for configure.
    inline fun viewApply(block: U.() -> Unit) = configure(block)

    fun resetLayoutParams(
            width: Int,
            height: Int
    ) {
        // Replaces the params instead of updating them. Margins, rules and gravity set earlier are
        // lost.
        view.layoutParams = ViewGroup.MarginLayoutParams(resolve(width), resolve(height))
    }

    fun matchParent() {
        matchWidth()
        matchHeight()
    }

    // Other names for matchParent and matchWidth().
    fun fill() = matchParent()

    fun matchParentWidth() = matchWidth()

    fun wrapContent() {
        marginLayoutParams.width = wrapContent
        marginLayoutParams.height = wrapContent
    }

    /**
     * A non-null constant sets both the top and bottom margin.
     */
    fun matchHeight(constant: Number? = null) {
        marginLayoutParams.height = matchParent
        if (constant != null) {
            verticalMargin = constant
        }
    }

    fun matchWidth(constant: Number? = null) {
        // The same constant goes on both sides.
        matchWidthWithMargins(constant, constant)
    }

    fun matchWidthWithMargins(
            marginLeft: Number?,
            marginRight: Number?
    ) {
        marginLayoutParams.width = matchParent
        // A null side keeps its current margin.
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
            // Converted once, so all four sides get the same pixel value.
            val r = toPixels(v)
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

    /**
     * Both values are in dp. The matchParent and wrapContent sentinels are kept.
     */
    fun setSize(width: Int, height: Int) {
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

    /**
     * In pixels with no dp conversion. Not deprecated, so a read compiles and throws at runtime.
     */
    var translationY: Float
        get() = throw AnkoException("There's no getter")
        set(v) {
            view.translationY = v
        }

    inline fun onClick(crossinline block: () -> Unit) {
        view.onClick { block() }
    }

    companion object {
        // Keeps MATCH_PARENT and WRAP_CONTENT, converts any other value from dp to pixels.
        private fun resolve(value: Int): Int = when (value) {
            // The sentinels must not be scaled. At density 3, -1 would become -3 and no longer
            // mean match parent. Any other negative value is scaled.
            matchParent, wrapContent -> value
            else -> toPixels(value)
        }

        // dp to pixels, truncated.
        fun toPixels(value: Number): Int {
            return (value.toFloat() * activity.resources.displayMetrics.density).toInt()
        }

        fun View.assignNewId() {
            // Needed before the RelativeLayout rules below, which throw when the anchor id is
            // unset.
            id = View.generateViewId()
        }

        // Other names for assignNewId, taking the view as an argument.
        fun initView(view: View) = view.assignNewId()

        @JvmName("assignNewIdTo") fun assignNewId(view: View) = view.assignNewId()

        fun prepare(view: View) = view.assignNewId()

        // Pixels to dp, rounded.
        fun fromPixels(value: Number): Int {
            return (value.toFloat() / activity.resources.displayMetrics.density).roundToInt()
        }

        // Other names for fromPixels.
        fun toDp(value: Number) = fromPixels(value)

        fun pxToDp(value: Number) = fromPixels(value)
    }
}
