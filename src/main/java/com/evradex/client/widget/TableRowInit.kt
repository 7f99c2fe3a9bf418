/*
 * Holds a row's height and separator flag and, on each addTo, builds a new row, attaches the
 * separator if one is given, and adds the row to the parent at full width.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import android.view.ViewManager
import com.evradex.client.layout.LayoutView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TableRowInit(
        private val height: Int?,
        private val allowSeparator: Boolean,
        private val createRow: () -> TableRow
) {
    fun addTo(parent: ViewManager, separator: TableSeparator?) {
        val row = createRow()
        separator?.let {
            row.setSeparator(separator)
        }
        // A null height means wrap content; any other value is converted with LayoutView.toPixels.
        parent.addView(row, ViewGroup.LayoutParams(matchParent, height?.let { LayoutView.toPixels(it) } ?: wrapContent))
    }

    /**
     * addTo never reads this flag; callers check it here before passing a separator.
     */
    fun getAllowSeparator(): Boolean = allowSeparator
}
