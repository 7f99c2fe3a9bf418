/*
 * Fills a StructuredRow with text, right-side subtext and a click action; invoke throws unless all
 * three fields are set.
 */
package com.evradex.client.widget

internal class SelectionRow : (StructuredRow) -> Unit {
    internal lateinit var text: String
    internal lateinit var subtext: String
    internal lateinit var onClick: () -> Unit

    override fun invoke(row: StructuredRow) {
        row.addTextLabels(text)
        row.rightTextContent(subtext)
        // The listener reads onClick when tapped, so reassigning the field later changes what the
        // row does.
        row.setOnClickListener { onClick() }
    }
}
