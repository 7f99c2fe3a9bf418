/*
 * Builds the journey picker page: a title label pinned to the top, a start button pinned to the
 * bottom, and between them a table with one row per journey in the manifest. The selection and the
 * title are kept in JourneysPage. Row clicks and the start button report to it, and refreshView
 * reads its current title and reloads the table to redraw the checkmark. The title stays empty
 * until refreshView first runs.
 */
package com.evradex.client.views.start

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.start.JourneysPage
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.contentTopMargin
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.matchParentWidth
import com.evradex.client.widget.pageHeaderHeight
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.roundedTextButtonHeight
import com.evradex.client.widget.SELECTION_ROW_HEIGHT
import com.evradex.client.widget.subtitleFontSize
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * The journeys as rows, the selected one checked, and a start button at the bottom.
 */
class JourneysPageView : AbstractView(), View {
    private val title: Label
    private val table: TableView

    override val root = _RelativeLayout(activity)

    init {
        root.apply {
            title = Label(bold = false).also { addView(it, ViewGroup.LayoutParams(wrapContent, wrapContent)) }.apply {
                textSize = subtitleFontSize
            }.lparams {
                alignParentTop(contentTopMargin)
                matchParentWidth(horizontalContentGutter)
            }

            val startButton = roundedTextButton(Strings.startPractice(), {
                alignParentBottom()
                bottomMargin = dip(horizontalContentGutter)
                leftMargin = dip(horizontalContentGutter)
                rightMargin = dip(horizontalContentGutter)
            }) {
                setOnClickListener { JourneysPage.startPracticeClicked() }
            }

            // The row builder reads selectedItemIndex each time it runs, so the checkmark shows
            // the selection at the time the rows are built, not at construction.
            table = tableView {
                MANIFEST.journeys.mapIndexed { index, journey ->
                    TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false)) {
                        leftTextContent(journey.label, journey.helpText)
                        // Only the row at the selected index gets a checkmark, so an index outside
                        // the list marks no row.
                        if (index == JourneysPage.selectedItemIndex) rightCheckmark()
                        setOnClickListener { JourneysPage.onJourneyClicked(index) }
                    }
                }
            }.lparams {
                alignParentTop(pageHeaderHeight)
                width = matchParent
                height = matchParent
                // Leaves room for the start button plus a gutter above and below it. With a 50 dp
                // button and a 20 dp gutter this would be 90 dp.
                bottomMargin = dip(roundedTextButtonHeight + 2 * horizontalContentGutter)
            }
        }
    }

    /**
     * Call this after JourneysPage's title or selection changes, since this view does not watch
     * it.
     */
    fun refreshView() {
        title.text = JourneysPage.title
        table.reload()
    }
}
