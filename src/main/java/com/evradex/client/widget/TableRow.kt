package com.evradex.client.widget

import com.evradex.client.layout._FrameLayout

/**
 * A row of a TableView. TableRowInit builds it and then hands it the separator, if any.
 */
open class TableRow : _FrameLayout() {
    /**
     * Draws nothing here; a row that shows its separator overrides this.
     */
    open fun setSeparator(separator: TableSeparator) {}
}
