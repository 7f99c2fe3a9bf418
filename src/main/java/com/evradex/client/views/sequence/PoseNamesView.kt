/*
 * Shows a pose's English and Sanskrit names in a row, with a bullet between them when both are
 * present. The init block builds a horizontal row inside a relative layout and stores its three
 * labels. setNames then sets their text, visibility and Sanskrit typeface. Because every label
 * starts hidden, the view takes no space until setNames supplies a non-null name.
 */
package com.evradex.client.views.sequence

import android.view.View.GONE
import android.view.View.LAYOUT_DIRECTION_LTR
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.AbstractView
import com.evradex.client.AndroidView
import com.evradex.client.View
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Label
import com.evradex.client.widget.genId
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.wrapContent

class PoseNamesView : AbstractView(), View {
    /**
     * These are assigned inside the linearLayout block during init, so they are always set before
     * setNames can run.
     */
    private lateinit var englishLabel: TextView
    private lateinit var dotLabel: TextView
    private lateinit var sanskritLabel: TextView
    private val poseNameContainer: AndroidView

    override val root: _RelativeLayout

    init {
        val layout = _RelativeLayout(activity)
        layout.genId()
        val container: AndroidView = layout.linearLayout {
            // Fixing left-to-right keeps the order English, bullet, Sanskrit even under a
            // right-to-left locale.
            layoutDirection = LAYOUT_DIRECTION_LTR
            val english = Label(false)
            addView(english, ViewGroup.LayoutParams(wrapContent, wrapContent))
            english.textSize = 17f
            english.visibility = GONE
            english.typeface = Fonts.font
            englishLabel = english
            val dot = Label(false)
            addView(dot, ViewGroup.LayoutParams(wrapContent, wrapContent))
            dot.textSize = 17f
            dot.visibility = GONE
            dot.typeface = Fonts.font
            // Bullet followed by the text-presentation variation selector.
            dot.text = " \u2022\ufe0e "
            dotLabel = dot
            val sanskrit = Label(false)
            addView(sanskrit, ViewGroup.LayoutParams(wrapContent, wrapContent))
            sanskrit.typeface = Fonts.sanskritFont
            sanskrit.textSize = 17f
            sanskrit.visibility = GONE
            sanskritLabel = sanskrit
        }
        // The row is pinned to the top-left corner of its own relative layout.
        container.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        poseNameContainer = container
        root = layout
    }

    fun setNames(englishName: String?, sanskritName: String?) {
        // A null hides the matching label, but an empty string is not null, so it still shows an
        // empty label. The bullet then still appears.
        englishLabel.text = englishName
        sanskritLabel.text = sanskritName
        englishLabel.visibility = if (englishName != null) VISIBLE else GONE
        sanskritLabel.visibility = if (sanskritName != null) VISIBLE else GONE
        // Show dot between names, if both English and Sanskrit are present.
        val isTwoNames = englishName != null && sanskritName != null
        dotLabel.visibility = if (isTwoNames) VISIBLE else GONE

        // The Sanskrit font is used only when both names are present. For example, ("Tree",
        // "Vrksasana") gives English, bullet and Sanskrit font, while (null, "Vrksasana") shows
        // that name alone in the regular font.
        sanskritLabel.typeface = if (isTwoNames) {
            Fonts.sanskritFont
        } else {
            Fonts.font
        }
    }
}

fun _RelativeLayout.poseNamesView(): PoseNamesView {
    val poseNamesView = PoseNamesView()
    addView(poseNamesView.root)
    // The parameters replace those from addView and place the view 10 dp from the top and 16 dp
    // from the left of the parent's top-left corner.
    poseNamesView.root.layoutParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        topMargin = dip(10)
        leftMargin = dip(16)
        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        addRule(RelativeLayout.ALIGN_PARENT_TOP)
    }
    return poseNamesView
}
