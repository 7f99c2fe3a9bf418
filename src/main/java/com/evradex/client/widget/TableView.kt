/*
 * Lays table rows out top to bottom inside a scroll view and rebuilds them on every reload. A
 * table is fed either TableCells or, through the second constructor, TableRowInits. Each cell is
 * drawn by styledRow, and the last one gets no separator. Each row init is added with the shared
 * separator when it allows one. tableSeparator gives the inset line for cell rows. tableSection
 * builds an optional header and its styled rows in a vertical layout that a list can hold.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.evradex.client.singleton.activity
import android.view.Gravity
import android.view.ViewManager
import android.widget.AbsListView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * A scrolling column of StyledRows, one per TableCell, with no separator under the last row. The
 * cells come from getContents when the table is built and again on each reload.
 */
@SuppressLint("ViewConstructor")
class TableView(private val getContents: () -> List<TableCell>) : ScrollView(activity) {
    private val rows = LinearLayout(activity)
    private var getRows: (() -> TableContents)? = null
    private var separator: TableSeparator? = null

    init {
        rows.orientation = LinearLayout.VERTICAL
        addView(rows, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // For the second constructor, this first reload runs while getRows is still null, using
        // the empty cell list, so it adds nothing. That constructor reloads again once its fields
        // are set.
        reload()
    }

    /**
     * A table of toolkit B rows: getRows gives them, and each row that allows a separator gets
     * separator.
     */
    constructor(getRows: () -> TableContents, separator: TableSeparator?) : this({ emptyList() }) {
        this.getRows = getRows
        this.separator = separator
        reload()
    }

    /**
     * Rebuilds every row from the current contents.
     */
    fun reload() {
        // Clearing first keeps repeated reloads from stacking old rows under new ones.
        rows.removeAllViews()
        getRows?.let { get ->
            get().rows.forEach { it.addTo(rows, separator.takeIf { _ -> it.getAllowSeparator() }) }
            // When a row source is set, getContents is never read.
            return
        }
        // cells is read once, so the last-row test and the loop see the same list.
        val cells = getContents()
        cells.forEachIndexed { index, cell ->
            rows.styledRow(cell, index == cells.size - 1)
        }
    }
}

typealias TableSection = () -> Pair<TableHeader?, List<TableCell>>

/**
 * Example, with a gutter of 20: a full-width separator is inset 15 on each side; otherwise it is
 * inset 70 on the left and 15 on the right.
 */
fun tableSeparator(fullWidth: Boolean) =
        TableSeparator(
                leftMargin = if (fullWidth) horizontalContentGutter - 5 else horizontalContentGutter + 50,
                rightMargin = horizontalContentGutter - 5
        )

fun ViewManager.tableSection(init: TableSection): LinearLayout {
    val (header, rows) = init()
    return verticalLayout {
        // List params are used because the adapter hands this layout to a list.
        layoutParams = AbsListView.LayoutParams(matchParent, wrapContent)
        // A null header adds no header frame at all.
        if (header != null) {
            frameLayout {
                val text = header.title
                if (text != null) {
                    val label = Label(true)
                    addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
                    label.text = text
                    label.textSize = 14f
                    label.typeface = Fonts.header
                    label.lparams {
                        height = wrapContent
                        leftMargin = dip(horizontalContentGutter)
                        bottomMargin = dip(12)
                        gravity = Gravity.BOTTOM or Gravity.LEFT
                    }
                }
            }.lparams {
                // The frame is 18 dp taller than the header's height. With a null title, the frame
                // is only that blank space.
                height = dip(header.height + 18)
            }
        }
        // Only the section's last row is drawn without a separator.
        rows.forEachIndexed { index, row ->
            styledRow(row, index == rows.size - 1)
        }
    }
}
