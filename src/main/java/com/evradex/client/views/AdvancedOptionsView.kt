/*
 * Shows an advanced-options page as an overlay: a blurred copy of the screen underneath, a page
 * header and a table of selection rows. The blur view is added first so the header and table draw
 * above it. The blur and the header's back action both call controller.onBackClicked(). Rows come
 * from controller.settings, with each row's current value read from SequenceSettings. After a
 * setting changes, refreshView() reloads the table.
 */
package com.evradex.client.views

import android.widget.ImageView
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.R
import com.evradex.client.SequenceSettings
import com.evradex.client.View
import com.evradex.client.controllers.AdvancedOptionsViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.selectionRow
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView

class AdvancedOptionsView(private val controller: AdvancedOptionsViewController) : AbstractView(), View {
    private val table: TableView
    override val root: _RelativeLayout

    init {
        val layout = _RelativeLayout(activity)

        // Theme argument 0 means no extra theme; the view fills the whole layout so any tap
        // outside the table lands on it.
        layout.ankoView({ BlurView(it) }, 0) {
            id = R.id.blur_view

            scaleType = ImageView.ScaleType.FIT_XY

            layoutParams = RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)

            // Blur the screen of the topmost controller, preferring its background or its own blur view
            activity.getViewControllers().lastOrNull()?.view?.root?.let {
                (it.findViewById<android.view.View>(R.id.background) ?: it.findViewById<android.view.View>(R.id.blur_view)) ?: it
            }?.let {
                setUnderView(it)
            }

            // Tapping the blurred area outside the table acts like the header's back button.
            setOnClickListener { controller.onBackClicked() }
        }

        val headerView = layout.pageHeader { controller.onBackClicked() }

        // The table gets getContents as a function, not a list; it reads only controller, which is
        // set before init runs.
        val tableView: TableView = layout.tableView(this::getContents)

        // Being below the header and aligned to the parent bottom stretches the table over all the
        // height left under the header.
        tableView.layoutParams = RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            below(headerView)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Both vals are assigned only here, once the layout is fully built.
        table = tableView
        root = layout
    }

    private fun getContents(): List<TableCell> {
        return controller.settings.map {
            // A click passes the whole setting entry to the controller, not just its label.
            selectionRow(it.label, SequenceSettings.getSelectedLabel(it.type)) { controller.onSelectorClicked(it) }
        }
    }

    fun refreshView() {
        table.reload()
    }
}
