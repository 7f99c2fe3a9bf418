package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.api.PoseListItem
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.blurView
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.matchParent

/**
 * The poses under the controller's title, one row each: the name, with the Sanskrit name beneath.
 * A row whose pose has a library page opens it when tapped.
 */
class PoseListView(private val controller: PoseListViewController) : AbstractView(), View {
    override val root: _RelativeLayout = _RelativeLayout(activity)

    init {
        with(root) {
            blurView()
            val header = pageHeader(controller.title, onBackClicked = controller::onBackClicked)
            tableView(this@PoseListView::getContents).lparams {
                width = matchParent
                below(header)
            }
        }
    }

    private fun getContents(): List<TableCell> = controller.items.map { item: PoseListItem ->
        TableCell(70, tableSeparator(true)) {
            leftTextContent(item.name, item.sanskritName)
            item.libraryUrlSuffix?.let { url -> setOnClickListener { controller.openPoseLibrary(url) } }
        }
    }
}
