package com.evradex.client.widget

/**
 * The rows of a table built from TableRowInits, top to bottom.
 */
class TableContents(val rows: List<TableRowInit>)
