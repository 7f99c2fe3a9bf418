/*
 * Builds a table row with four frames: a left frame for an icon or image, a text frame, a subtext
 * frame placed right of the text, and a right frame for trailing text, toggles or icons. The
 * constructor builds the frames first and then runs the caller's init block, so helpers called
 * inside init can use the frames. Outside the class, rows are made only through the companion's
 * structuredRow, which wraps construction in a TableRowInit so each row is built when it is added
 * to a parent. Most helpers add one child view to a frame and return it for further tuning.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.setFrameGravity
import com.evradex.client.layout.setLinearWeight
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.currentActivity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.matchParent

@SuppressLint("ViewConstructor")
class StructuredRow private constructor(init: StructuredRow.() -> Unit) : TableRow() {
    /**
     * These are assigned only inside the layout block below, so any helper that touches them
     * depends on that block having run.
     */
    private lateinit var leftFrame: _FrameLayout
    private lateinit var textFrame: _FrameLayout
    private lateinit var subtextFrame: _FrameLayout
    private lateinit var rightFrame: _FrameLayout

    init {
        toLayoutView().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            matchParent()
            // Only the left side gets sideMargin() here; right spacing comes from each right-frame
            // helper.
            leftMargin = sideMargin()
            leftFrame = add(_FrameLayout()) {}

            // Middle area: text frame on the left, a second frame right next to it
            add(_RelativeLayout()) {
                // Weight 1 gives the middle area all width left over by the left and right frames,
                // which pushes the right frame to the row's end.
                setLinearWeight(1f)
                textFrame = add(_FrameLayout()) {
                    alignParentLeft()
                    centerVertical()
                }
                subtextFrame = add(_FrameLayout()) {
                    // Anchored to the right edge of textFrame, so its position follows the text's
                    // measured width.
                    rightOf(textFrame)
                    centerVertical()
                }
            }

            rightFrame = add(_FrameLayout()) {}
        }
        // Runs last because the init block calls helpers that read the lateinit frames; running it
        // before the layout would throw.
        init()
    }

    /**
     * Adds a full-width strip of separator.height, inset by the separator's margins and pinned to
     * the bottom edge with Gravity.BOTTOM.
     */
    override fun setSeparator(separator: TableSeparator) {
        toLayoutView().add(View(currentActivity)) {
            size(matchParent, separator.height)
            leftMargin = separator.leftMargin
            rightMargin = separator.rightMargin
            setFrameGravity(Gravity.BOTTOM)
            view.setBackgroundColor(separator.color)
        }
    }

    fun setBackgroundGray() {
        this@StructuredRow.setBackgroundColor(Color.ofGrey(0.2))
    }

    fun addLeftIcon(image: Image): ImageView {
        return leftFrame.toLayoutView().add(ImageView(currentActivity)) {
            view.setImage(image)
            // The icon keeps the image's own size; the 10 right margin spaces it from the text.
            size(image.width, image.height)
            rightMargin = 10
            setFrameGravity(Gravity.CENTER_VERTICAL)
        }
    }

    fun addImageUrl(imagePath: String, width: Int, height: Int): ImageView {
        return leftFrame.toLayoutView().add(ImageView(currentActivity)) {
            Picasso.with(currentActivity).cancelRequest(view)
            // Picasso loads the URL asynchronously, so the fixed width and height keep the row's
            // layout stable before the image arrives.
            Picasso.with(currentActivity).load(imagePath).into(view)
            size(width, height)
            rightMargin = 10
            setFrameGravity(Gravity.CENTER_VERTICAL)
        }
    }

    fun textContent(init: LayoutView<*, _FrameLayout>.() -> Unit) {
        textFrame.toLayoutView().init()
    }

    /**
     * Returns the vertical stack: the main label at fontSize (16 by default) and, only when
     * subtext is non-null, a size-12 label 2 below it.
     */
    fun addTextLabels(text: String?, subtext: String? = null, fontSize: Int = 16): _LinearLayout = textFrame.toLayoutView()
            .verticalLayout(HorizontalGravity.LEFT) {
        setFrameGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
        label(text, size = fontSize, weight = FontWeight.REGULAR, color = Color.defaultText())

        if (subtext != null) {
            label(subtext, size = 12, weight = FontWeight.REGULAR, color = Color.defaultText()) {
                topMargin = 2
            }
        }
    }

    /**
     * The chevron and checkmark differ only in image and right margin, 4 versus 7.
     */
    fun addChevronIcon(): ImageView = addRightImage(Images.chevron(), 4)

    fun addCheckIcon(): ImageView = addRightImage(Images.checkmark(), 7)

    fun rightContent(init: LayoutView<*, _FrameLayout>.() -> Unit) {
        rightFrame.toLayoutView().init()
    }

    /**
     * The caller's init runs after the defaults, so it can override the gravity and margins set
     * here.
     */
    fun rightTextContent(text: String?, init: LayoutView<*, Label>.() -> Unit = {}): Label = rightFrame.toLayoutView()
            .label(text, size = 16, weight = FontWeight.REGULAR, color = Color.defaultText()) {
        setFrameGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        rightMargin = sideMargin()
        leftMargin = 10
        init()
    }

    fun rightToggle(getValue: () -> Boolean, onValueChanged: (Boolean) -> Unit): Toggle = rightFrame.toLayoutView()
            .toggle(getValue, onValueChanged) {
        rightMargin = 16
        setFrameGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        // The toggle has a fixed width of 50 and a right margin of 16, rather than the
        // sideMargin() used for text.
        width = 50
    }

    private fun addRightImage(image: Image, rightMargin: Int): ImageView = rightFrame.toLayoutView()
            .add(ImageView(currentActivity)) {
        view.setImage(image)
        size(image.width, image.height)
        setFrameGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        this.rightMargin = rightMargin
    }

    companion object {
        /**
         * Returns a recipe, not a row: TableRowInit runs the lambda on every addTo, so each call
         * builds a new StructuredRow.
         */
        fun structuredRow(height: Int, allowSeparator: Boolean, init: StructuredRow.() -> Unit) = TableRowInit(
                height, allowSeparator) { StructuredRow(init) }

        fun leftIconRow(
                image: Image,
                text: String?,
                subtext: String? = null,
                fontSize: Int = 16,
                clickFn: (() -> Unit)? = null
        ) = structuredRow(rowHeight(), true) {
            addLeftIcon(image)
            addTextLabels(text, subtext, fontSize)
            // The chevron and click listener are added only when clickFn is non-null, so rows
            // without a click action show no chevron.
            clickFn?.let { onClick ->
                addChevronIcon()
                setOnClickListener { onClick() }
            }
        }
    }
}
