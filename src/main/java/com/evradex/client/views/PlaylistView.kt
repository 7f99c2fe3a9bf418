/*
 * Shows a blurred backdrop, a page header with a back action, and a table with one row per song in
 * controller.songs. Each row shows artwork, title and artist, plus a checkmark, and sends its
 * clicks to the controller. The table receives a reference to getContents rather than a ready-made
 * list, so the rows are built from the controller's songs whenever the table calls it.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.Song
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.blurView
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.matchParent

class PlaylistView(private val controller: PlaylistViewController) : AbstractView(), View {
    override val root: _RelativeLayout
    private val table: TableView

    init {
        val layout = _RelativeLayout(activity)
        val contentTable: TableView
        with(layout) {
            blurView()
            val header = pageHeader(
                    Strings.playlistTitle(),
                    onBackClicked = controller::onBackClicked
            )
            // Positioned below the header so the rows do not overlap it.
            contentTable = tableView(this@PlaylistView::getContents).lparams {
                width = matchParent
                below(header)
            }
        }
        table = contentTable
        root = layout
    }

    private fun getContents(): List<TableCell> {
        return controller.songs.map { song: Song ->
            TableCell(70, tableSeparator(true)) {
                // The artwork address is the manifest's artworkUrl with the song's artwork value
                // appended as plain text.
                addLeftImage(null, MANIFEST.artworkUrl + song.artwork)
                leftTextContent(song.title, song.artist)
                rightCheckmark()
                setOnClickListener { controller.onSongClicked(song) }
            }
        }
    }
}
