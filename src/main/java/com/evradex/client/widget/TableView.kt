package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.evradex.client.singleton.activity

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
        rows.removeAllViews()
        getRows?.let { get ->
            get().rows.forEach { it.addTo(rows, separator.takeIf { _ -> it.getAllowSeparator() }) }
            return
        }
        val cells = getContents()
        cells.forEachIndexed { index, cell ->
            rows.styledRow(cell, index == cells.size - 1)
        }
    }
}
