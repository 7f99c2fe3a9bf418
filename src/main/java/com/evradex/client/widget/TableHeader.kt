package com.evradex.client.widget

/**
 * A section's header. A null title leaves the height as blank space.
 */
class TableHeader(val title: String?, val height: Int = 30)
