/*
 * Builds a page with a title, two tab buttons and a container that stacks the history and
 * saved-practices page roots, and switches between those pages. State lives in the controller
 * objects: PracticesPage holds the title and the showingHistory flag and receives tab clicks,
 * while HistoryPage and SavedPracticesPage each supply a view whose root is embedded here. The
 * init block only lays views out. Texts, tab dimming and page visibility are applied only when
 * refreshView runs, so it has to be called after the view is built and again whenever the title or
 * showingHistory changes.
 */
package com.evradex.client.views.start

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.alignParentLeft
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.buttonFontSize
import com.evradex.client.widget.contentTopMargin
import com.evradex.client.widget.genId
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.matchParentWidth
import com.evradex.client.widget.pageHeaderHeight
import com.evradex.client.widget.subtitleFontSize
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class PracticesPageView :
    AbstractView(),
    View {
    override val root: _RelativeLayout

    private val title: Label

    private val historyTabButton: TextButton
    private val savedPracticesTabButton: TextButton

    init {
        root = _RelativeLayout(activity).apply {
            // add title
            title = Label(bold = false).also { addView(it, ViewGroup.LayoutParams(wrapContent, wrapContent)) }.apply {
                textSize = subtitleFontSize
            }.lparams {
                alignParentTop(contentTopMargin)
                matchParentWidth(horizontalContentGutter)
            }

            // add the history tab
            historyTabButton = TextButton(bold = true).also { addView(it, ViewGroup.LayoutParams(wrapContent, wrapContent)) }.apply {
                // The saved tab and the page container position themselves against this button,
                // and RelativeLayout rules refer to an anchor by its view id, so this is the one
                // tab that gets genId.
                genId()
                textSize = buttonFontSize
                typeface = Fonts.opensans
                val padding = dip(6)
                setPadding(padding, padding, padding, padding)
                onClick { PracticesPage.onHistoryTabClicked() }
            }.lparams {
                alignParentTop(pageHeaderHeight)
                alignParentLeft(horizontalContentGutter - 6)
            }

            // add the saved practices tab
            savedPracticesTabButton = TextButton(bold = true).also { addView(it, ViewGroup.LayoutParams(wrapContent, wrapContent)) }.apply {
                textSize = buttonFontSize
                typeface = Fonts.opensans
                val padding = dip(6)
                setPadding(padding, padding, padding, padding)
                onClick { PracticesPage.onSavedTabClicked() }
            }.lparams {
                sameTop(historyTabButton)
                rightOf(historyTabButton)
                leftMargin = dip(12)
            }

            // add the container holding the history and saved practices pages
            relativeLayout {
                // A view can have only one parent, so addView throws IllegalStateException if
                // either page root is already attached elsewhere, for example to a second
                // PracticesPageView.
                addView(HistoryPage.view.root)
                HistoryPage.view.root.lparams {
                    width = matchParent
                    height = matchParent
                }
                addView(SavedPracticesPage.view.root)
                SavedPracticesPage.view.root.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                alignParentBottom()
                below(historyTabButton)
                verticalMargin = dip(12)
                horizontalMargin = dip(horizontalContentGutter)
                width = matchParent
            }
        }
    }

    /**
     * Everything keys on PracticesPage.showingHistory. When it is true, the history tab is at full
     * opacity, the saved tab is at 0.4 and only the history page is shown; when it is false, the
     * roles swap. GONE rather than INVISIBLE also leaves the hidden page out of layout.
     */
    private fun refreshTabs() {
        historyTabButton.alpha = if (PracticesPage.showingHistory) 1f else 0.4f
        savedPracticesTabButton.alpha = if (PracticesPage.showingHistory) 0.4f else 1f
        HistoryPage.view.root.visibility = if (PracticesPage.showingHistory) android.view.View.VISIBLE else android.view.View.GONE
        SavedPracticesPage.view.root.visibility = if (PracticesPage.showingHistory) android.view.View.GONE else android.view.View.VISIBLE
    }

    /**
     * Re-reads the title from PracticesPage and the tab labels from Strings on each call, so
     * changed texts are picked up, then applies the tab state. It is the only caller of
     * refreshTabs.
     */
    fun refreshView() {
        title.text = PracticesPage.title
        historyTabButton.text = Strings.historyTabTitle()
        savedPracticesTabButton.text = Strings.savedPracticesTabTitle()
        refreshTabs()
    }
}
