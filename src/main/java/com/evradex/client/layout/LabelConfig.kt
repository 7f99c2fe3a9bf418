package com.evradex.client.layout

import android.text.Html
import com.evradex.TextAlign
import com.evradex.client.textAlignment
import com.evradex.client.widget.Label

/**
 * Sets a label's text and alignment; passed to LayoutView.configure. A null align keeps the
 * label's alignment. With wrapInHtml the text is read as HTML markup.
 */
class LabelConfig(
        private val text: String?,
        private val align: TextAlign?,
        private val wrapInHtml: Boolean
) : (Label) -> Unit {
    override fun invoke(label: Label) {
        label.text = if (wrapInHtml) Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY) else text
        if (align != null) {
            label.textAlignment = align.textAlignment()
        }
    }
}

// Another name for LabelConfig.
typealias LabelConfigurer = LabelConfig
