/*
 * Builds a two-segment pill toggle: a bordered row holding a left and a right segment, each a
 * frame with a centered label. Tapping a segment passes false (left) or true (right) to the
 * callback and then calls updateState. updateState re-reads getValue and repaints the label texts,
 * the text colors and the segment fills. The two segments push their widths to each other as
 * minimum widths, so they settle at the same width.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LabelConfigurer
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.WRAP_CONTENT
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.setFrameGravity

@SuppressLint("ViewConstructor")
class TogglePill(
    private val lazyLeftText: () -> String,
    private val lazyRightText: () -> String,
    private val getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit
) : _LinearLayout() {

    /**
     * Each segment's fill rounds two corners with radius 50 and leaves the other two square, so it
     * fits inside the rounded border.
     */
    private val leftBackground = cornerBackground(50f, 0f, 0f, 50f, Color.opaqueWhite)
    private val rightBackground = cornerBackground(0f, 50f, 50f, 0f, Color.opaqueWhite)

    private lateinit var leftItem: EqualWidthView
    private lateinit var rightItem: EqualWidthView

    private lateinit var leftLabel: Label
    private lateinit var rightLabel: Label

    // Keeps the paired view at least as wide as this one.
    private class EqualWidthView : _FrameLayout() {
        /**
         * Stays null until setOther pairs this view with its sibling.
         */
        private var other: EqualWidthView? = null

        fun setOther(view: EqualWidthView) {
            // Pairing is one-shot: a second call throws instead of replacing the partner.
            if (other != null) {
                throw IllegalStateException("EqualWidthView's other is already set")
            }
            this.other = view
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Example: the left segment lays out at 80 and the right at 60. The right then gets a
            // minimum of 80, and growing to 80 sets the left minimum to 80, so both end at the
            // wider width.
            other?.minimumWidth = w
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }

    private fun addEqualWidthView(
        parent: LinearLayout,
        block: LayoutView<LinearLayout, EqualWidthView>.() -> Unit
    ): EqualWidthView {
        val ret = EqualWidthView()
        LayoutView.prepare(ret)
        // The view is attached to the parent before the block runs, so the block configures a
        // child already in the layout.
        parent.addView(ret)
        LayoutView<LinearLayout, EqualWidthView>(ret).block()
        return ret
    }

    init {
        // Forcing left-to-right keeps the left segment meaning false and the right meaning true in
        // right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        gravity = Gravity.CENTER_VERTICAL

        background = borderedBackground(
            50f,
            Color.clearWhite,
            Color.opaqueWhite,
            2
        )

        leftItem = addEqualWidthView(this) {
            view.background = leftBackground
            val label = com.evradex.client.widget.Label(
                12,
                FontWeight.MEDIUM,
                Color.opaqueWhite
            )
            LayoutView.prepare(label)

            view.addView(label)
            LayoutView<_FrameLayout, Label>(label).apply {
                configure(
                    LabelConfigurer(null, null, false)
                )
                width(WRAP_CONTENT)
                verticalMargin(5)
                endMargin(15)
                setFrameGravity(Gravity.CENTER)
            }
            leftLabel = label

            // The repaint follows whatever getValue returns after the callback, not simply which
            // side was tapped.
            view.setOnClickListener {
                onValueChanged(false)
                updateState()
            }
        }

        rightItem = addEqualWidthView(this) {
            view.background = rightBackground

            val label = Label(
                12,
                FontWeight.MEDIUM,
                Color.opaqueWhite
            )
            LayoutView.prepare(label)
            view.addView(label)
            LayoutView<_FrameLayout, Label>(label).apply {
                configure(
                    LabelConfigurer(null, null, false)
                )
                width(WRAP_CONTENT)
                verticalMargin(5)
                endMargin(15)
                setFrameGravity(Gravity.CENTER)
            }
            rightLabel = label

            view.setOnClickListener {
                onValueChanged(true)
                updateState()
            }
        }
        // Both directions are needed so either segment can widen the other.
        leftItem.setOther(rightItem)
        rightItem.setOther(leftItem)


        // This runs last because it reads both labels, which are only assigned inside the
        // construction blocks above.
        updateState()
    }

    /**
     * The texts come from the lazy providers on every call, so callers can refresh after changing
     * the value or the wording.
     */
    fun updateState() {
        val rightSelected = getValue()
        leftLabel.text = lazyLeftText()
        rightLabel.text = lazyRightText()

        // If getValue returns true, the right label is black on its white fill and the left label
        // is white with no fill.
        leftLabel.setTextColor(if (rightSelected) Color.opaqueWhite else Color.opaqueBlack)
        rightLabel.setTextColor(if (rightSelected) Color.opaqueBlack else Color.opaqueWhite)
        leftItem.background = if (rightSelected) null else leftBackground
        rightItem.background = if (rightSelected) rightBackground else null
    }
}
