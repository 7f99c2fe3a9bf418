@file:JvmName("StyledRowKt")

package com.evradex.client.widget

import android.view.ViewGroup
import android.view.ViewManager
import com.evradex.client.Image
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

typealias RowInit = StyledRow.() -> Unit

val DEFAULT_ROW_HEIGHT = 51

val SELECTION_ROW_HEIGHT = 60

/**
 * Spacer row 30 high with no separator and no content.
 */
val emptyRow = TableCell(30, null) {}

fun leftIconRow(img: Image?, text: String, subText: String? = null, onClick: (() -> Unit)? = null): TableCell =
        TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false)) {
            addLeftImage(img)
            leftTextContent(text, subText)
            // Without a click handler the row gets neither a checkmark nor a listener.
            if (onClick != null) {
                rightCheckmark()
                setOnClickListener { onClick() }
            }
        }

fun selectionRow(leftText: String?, rightText: String?, clickFn: () -> Unit): TableCell =
        TableCell(DEFAULT_ROW_HEIGHT, tableSeparator(true)) {
            leftTextContent(leftText)
            rightTextContent(rightText)
            setOnClickListener { clickFn() }
        }

/**
 * The row is added at full width with wrapped height; isLastRow is passed to it unchanged.
 */
fun ViewManager.styledRow(cell: TableCell, isLastRow: Boolean): StyledRow {
    val row = StyledRow(cell, isLastRow)
    addView(row, ViewGroup.LayoutParams(matchParent, wrapContent))
    return row
}
