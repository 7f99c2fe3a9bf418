/*
 * Lays out the views from contentsFn in left-to-right rows, wrapping when the next view's natural
 * width would pass this view's own laid-out width. onLayout records the width and, when it
 * changes, calls rebuildRows, which clears verticalLayout, measures each item unconstrained in
 * wrapIntoRows and stacks the rows top to bottom. The build done in init runs before any layout.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.singleton.activity
import com.evradex.client.layout.LayoutView

@SuppressLint("ViewConstructor")
class HorizontalFlowView(
    val contentsFn: () -> List<android.view.View>,
) : _RelativeLayout() {
    /**
     * Width in pixels from the last onLayout; it is 0 until the first pass, so during the build in
     * init any item of positive width opens a new row.
     */
    private var width: Int = 0
    val verticalLayout: _LinearLayout = toLayoutView().verticalLayout {}

    init {
        rebuildRows()
    }

    private fun wrapIntoRows(contents: MutableList<android.view.View>): List<LinearLayout> {
        var row = LinearLayout(activity())
        row.layoutDirection = View.LAYOUT_DIRECTION_LTR
        val rows = mutableListOf<LinearLayout>()
        var currentWidth = 0
        while (contents.isNotEmpty()) {
            val content = contents.removeAt(0)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            content.measure(widthSpec, heightSpec)
            val width = content.measuredWidth
            // Example with this.width 300 and items 120, 120, 120: the sums 120 and 240 fit, but
            // 360 does not, so the third item starts a second row; an item wider than the row
            // still goes in, alone.
            if (currentWidth + width > this.width) {
                rows += row
                row = LinearLayout(activity())
                row.layoutDirection = View.LAYOUT_DIRECTION_LTR
                currentWidth = 0
            }
            currentWidth += width
            row.addView(content)
        }
        rows += row
        return rows
    }

    fun rebuildRows() {
        verticalLayout.removeAllViews()
        wrapIntoRows(contentsFn().toMutableList()).map { verticalLayout.addView(it) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val width = r - l

        // Rebuilding only when the width changes keeps the child changes made by rebuildRows from
        // forcing a rebuild on every later layout pass.
        if (width != this.width) {
            this.width = width
            rebuildRows()
        }
    }
}

fun <T : android.view.ViewGroup> LayoutView<*, out T>.addHorizontalFlowView(
    contentFn: () -> List<android.view.View>,
    init: LayoutView<out T, HorizontalFlowView>.() -> Unit,
): HorizontalFlowView {
    val view = HorizontalFlowView(contentsFn = contentFn)
    LayoutView.initView(view)
    this.view.addView(view)
    return LayoutView<T, HorizontalFlowView>(view).apply(init).view
}
