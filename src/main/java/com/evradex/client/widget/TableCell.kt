/*
 * Immutable holder pairing a height and a nullable separator with an init block.
 */
package com.evradex.client.widget

class TableCell(val height: Int, val separator: TableSeparator?, val initBlock: RowInit)
