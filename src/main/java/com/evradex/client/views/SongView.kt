/*
 * Builds the song screen once. It has a blurred backdrop, a header that gets only a back action,
 * and below the header a column of the artwork, title, artist, a play or pause icon and a table of
 * links. Picasso fetches the artwork, and tableView takes its rows from getContents. Tapping the
 * icon asks the controller to toggle playback, then redraws the icon from the controller's state.
 * The link row hands the song's url to the controller as a Play Store link.
 */
package com.evradex.client.views

import android.view.Gravity
import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.LinkType
import com.evradex.client.controllers.SongViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.blurView
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.setImg
import com.evradex.client.widget.tableView
import com.squareup.picasso.Picasso
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * One song: its artwork, title and artist, a button that plays or pauses the preview, and the
 * song's store link.
 */
class SongView(private val controller: SongViewController) : AbstractView(), View {
    override val root = _RelativeLayout(activity)

    init {
        with(root) {
            blurView()
            // The header is given no title here, only the back action. The column below is placed
            // under it by reference.
            val header = pageHeader(onBackClicked = controller::onBackClicked)

            verticalLayout {
                imageView {
                    // The image url is the manifest's artwork base followed directly by the song's
                    // artwork value, with nothing added between them. Picasso loads it
                    // asynchronously into the 160 dp square.
                    Picasso.with(activity).load(MANIFEST.artworkUrl + controller.song.artwork).into(this)
                }.lparams(dip(160), dip(160)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                val titleLabel = Label(false)
                addView(titleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                titleLabel.text = controller.song.title
                titleLabel.textSize = 20f
                // lparams replaces the plain params given to addView with the column's own layout
                // params, so gravity and topMargin take effect. The artist label below relies on
                // the same step.
                titleLabel.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(16)
                }

                val artistLabel = Label(false)
                addView(artistLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                artistLabel.text = controller.song.artist
                artistLabel.textSize = 14f
                artistLabel.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                // Shows play until the first tap: the controller's player is made after this view.
                ankoView({ Icon(it) }, 0) {
                    setImg(Images.play)
                    setOnClickListener {
                        controller.togglePlaying()
                        // The icon follows what isPlaying reports after the toggle rather than
                        // flipping on its own. This keeps it correct even if a toggle leaves the
                        // state unchanged.
                        setImg(if (controller.isPlaying()) Images.pause else Images.play)
                    }
                }.lparams(dip(50), dip(50)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(16)
                }

                // The table has one row when the song has a Play Store url and none otherwise.
                tableView(this@SongView::getContents).lparams {
                    width = matchParent
                    topMargin = dip(16)
                }
            }.lparams {
                // The column sits below the header, 6 dp down, inset one gutter on each side and
                // 16 dp from the bottom.
                below(header)
                width = matchParent
                topMargin = dip(6)
                horizontalMargin = dip(horizontalContentGutter)
                bottomMargin = dip(16)
            }
        }
    }

    /**
     * The Play Store row opens the song's url through the controller, as a Play Store link.
     */
    private fun getContents(): List<TableCell> = listOfNotNull(
        controller.song.playStoreUrl?.let { url ->
            leftIconRow(Images.linkIcon, Strings.songStoreLink) { controller.linkClicked(url, LinkType.PLAY_STORE) }
        }
    )
}
