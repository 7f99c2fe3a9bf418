package com.evradex.client

/**
 * An id enum that a selector can list: label is the text of its option.
 */
interface Selectable : IdEnum<Int> {
    val label: String
}
