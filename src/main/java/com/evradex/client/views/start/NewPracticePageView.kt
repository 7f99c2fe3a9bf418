/*
 * Builds the new-practice screen as a relative layout with a title label at the top left, a table
 * of setting rows below the page header, and a start button pinned to the bottom. The table pulls
 * its rows through getContents, which asks NewPracticePage which settings to show and reads each
 * current choice from SequenceSettings. Row and button clicks are forwarded to NewPracticePage,
 * and refreshView re-reads the title and button text and reloads the table.
 */
package com.evradex.client.views.start

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.MANIFEST
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.alignParentBottom
import com.evradex.client.widget.alignParentLeft
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.genId
import com.evradex.client.widget.contentTopMargin
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.pageHeaderHeight
import com.evradex.client.widget.subtitleFontSize
import com.evradex.client.widget.matchParentWidth
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.DEFAULT_ROW_HEIGHT
import com.evradex.client.widget.selectionRow
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class NewPracticePageView : AbstractView(), View {
    private val title: Label
    private val table: TableView
    /**
     * Assigned inside the relativeLayout builder lambda in init, so it cannot be a val set
     * directly in the constructor body.
     */
    private lateinit var startButtonText: TextView
    override val root: _RelativeLayout

    init {
        val layout = _RelativeLayout(activity)

        val label = Label(false)
        layout.addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
        label.genId()
        label.textSize = subtitleFontSize
        // These RelativeLayout params replace the plain ViewGroup params used when the label was
        // added, so the alignment rules take effect.
        label.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            alignParentLeft(horizontalContentGutter)
            alignParentTop(contentTopMargin)
        }
        title = label

        // Passes getContents as a function reference rather than a list, so the rows reflect
        // NewPracticePage state whenever TableView calls it.
        val tableView = layout.tableView(this::getContents)
        tableView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            // The top offset plus the bottom alignment stretch the table from below the header to
            // the bottom of the page.
            alignParentTop(pageHeaderHeight)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            width = matchParent
        }
        table = tableView

        // Start button pinned to the bottom of the page
        layout.relativeLayout {
            startButtonText = roundedTextButton(Strings.startPractice()) {
                setOnClickListener { NewPracticePage.startPracticeClicked() }
            }
        }.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            matchParentWidth(horizontalContentGutter)
            height = wrapContent
            alignParentBottom(12f)
        }

        root = layout
    }

    fun toggleAdvancedSettings() {
    }

    private fun getContents(): List<TableCell> {
        val result = ArrayList<TableCell>()
        val settingsToDisplay = NewPracticePage.settingsToDisplay()
        // Only the first numMainSettings settings become direct rows. For example, with 5 settings
        // and a limit of 3, there are 3 rows plus one "more" row.
        for (setting in settingsToDisplay.take(MANIFEST.numMainSettings)) {
            result.add(selectionRow(setting.label, SequenceSettings.getSelectedLabel(setting.type)) {
                NewPracticePage.selectorClicked(setting)
            })
        }
        // The extra row appears only when the cutoff hides some settings. When the limit is 0, it
        // is the sole row and shows the all-options label.
        if (settingsToDisplay.size > MANIFEST.numMainSettings) {
            result.add(TableCell(DEFAULT_ROW_HEIGHT, tableSeparator(true)) {
                leftTextContent(
                        if (MANIFEST.numMainSettings != 0) Strings.moreOptions() else Strings.allOptions()
                )
                rightArrow()

                setOnClickListener {
                    NewPracticePage.moreOptionsClicked()
                }
            })
        }
        return result
    }

    fun refreshView() {
        // The title is set only here and never in init, so refreshView must run before the label
        // shows any title.
        title.text = NewPracticePage.title
        startButtonText.text = Strings.startPractice()
        table.reload()
    }
}
