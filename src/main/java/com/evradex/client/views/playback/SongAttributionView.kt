/*
 * Shows a song attribution line with a skip icon beside it, and setAttributionText shows or hides
 * both together depending on whether the text is null. The icon's click calls whatever callback
 * setOnSkip stored, so setOnSkip has to run before the icon is tapped, or reading the lateinit
 * callback throws.
 */
package com.evradex.client.views.playback

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.linearLayoutGravity
import com.evradex.client.layout.weight
import com.evradex.client.resources.Images
import com.evradex.client.widget.hide
import com.evradex.client.widget.show

class SongAttributionView : AbstractView(), View {
    fun setOnSkip(callback: () -> Unit) {
        onSkipClicked = callback
    }

    /**
     * The text is set before visibility changes, so null also clears the label before both views
     * are hidden.
     */
    fun setAttributionText(text: String?) {
        attributionLabel.setText(text)
        if (text != null) {
            showViews()
        } else {
            hideViews()
        }
    }

    private lateinit var attributionLabel: TextView
    private lateinit var skipIcon: ImageView
    private lateinit var onSkipClicked: () -> Unit

    /**
     * The label takes the remaining width through weight 1 and is right-aligned next to the icon,
     * with a smaller font on large screens.
     */
    override val root = createRelativeLayout {
        horizontalLayout {
            matchParent()
            attributionLabel = label(
                size = if (Util.isLargeScreen()) 13 else 15,
                weight = FontWeight.MEDIUM,
                color = Color.opaqueWhite,
                align = TextAlign.RIGHT,
                adjustsFontSize = true
            ) {
                linearLayoutGravity = Gravity.TOP or Gravity.RIGHT
                weight = 1f
                topMargin = 15
            }

            // The lambda reads onSkipClicked at click time, so a later setOnSkip call replaces the
            // action.
            skipIcon = imageButton(Images.skipIcon, { onSkipClicked() }) {
                linearLayoutGravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
        }
    }

    private fun hideViews() {
        attributionLabel.hide()
        skipIcon.hide()
    }

    private fun showViews() {
        attributionLabel.show()
        skipIcon.show()
    }
}
