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

    init {
        rows.orientation = LinearLayout.VERTICAL
        addView(rows, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        reload()
    }

    /**
     * Rebuilds every row from the current contents.
     */
    fun reload() {
        rows.removeAllViews()
        val cells = getContents()
        cells.forEachIndexed { index, cell ->
            rows.styledRow(cell, index == cells.size - 1)
        }
    }
}
