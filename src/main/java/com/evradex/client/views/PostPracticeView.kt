/*
 * Builds the screen shown after a practice session: a full-size relative layout holding a song
 * attribution view in the top corner, a bottom-anchored column, and a full-screen spinner. The
 * column holds a title, a separator, a table of action rows and a Done button. Each row and button
 * sends its click to the controller. All fields are set in init, and the controller is told about
 * the view only after that, so it can then call showSpinner, hideSpinner or refreshView.
 */
package com.evradex.client.views

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.Network
import com.evradex.client.views.playback.SongAttributionView
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.hide
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.show
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PostPracticeView(
        private val controller: PostPracticeViewController
) : AbstractView(), View {

    private lateinit var table: TableView

    /**
     * Rows keep a fixed order (membership, feedback, playlist, share, save), and listOfNotNull
     * drops each null. For example, with only shareUrl set and canSave true, the table shows share
     * then save.
     */
    private fun getContents(): List<TableCell> = listOfNotNull(
            MANIFEST.membershipButtonText?.let {
                // The membership row needs both manifest button text, which becomes the row label,
                // and a network connection. Offline, it returns null and the row is left out.
                if (!Network.isOffline()) {
                    leftIconRow(
                            Images.membershipIcon,
                            it
                    ) { controller.membershipClicked() }
                } else null
            },
            MANIFEST.practiceFeedbackMessage?.let {
                // Shown only when the manifest has a practice feedback message. The message itself
                // is not used here.
                leftIconRow(
                        Images.feedbackIcon,
                        Strings.feedback
                ) { controller.feedbackClicked() }
            },
            if (controller.canShowPlaylist) {
                // This depends on the controller flag rather than the manifest, so the controller
                // decides whether playlists are offered.
                leftIconRow(
                        Images.playlistIcon,
                        Strings.playlist
                ) { controller.playlistClicked() }
            } else null,
            MANIFEST.shareUrl?.let {
                // The share row only checks that shareUrl is present and does not pass the URL
                // along. The click goes to the controller.
                leftIconRow(
                        Images.shareIcon,
                        Strings.share
                ) { controller.shareClicked() }
            },
            if (controller.canSave) {
                leftIconRow(
                        Images.saveIcon,
                        Strings.save
                ) { controller.saveClicked() }
            } else null
    )

    override val root: _RelativeLayout

    /**
     * Assigned at the end of init, after the column, so it is the last child of root and is drawn
     * above everything else.
     */
    private val spinner: android.view.View

    fun hideSpinner() = spinner.hide()

    val songAttributionView: SongAttributionView

    fun refreshView() = table.reload()

    fun showSpinner() = spinner.show()

    init {
        root = _RelativeLayout(activity).apply {
            setBgColor(Colors.background)

            songAttributionView = SongAttributionView().apply {
                // The now-playing text is read once here, when the view is built.
                setAttributionText(controller.songAttributionDelegate.nowPlayingText)
                // The skip icon marks the last song as disliked.
                setOnSkip { controller.songAttributionDelegate.skipSong {} }
                // The margins put the attribution 34dp from the top and 16dp from the right.
                root.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dip(34)
                    rightMargin = dip(16)
                }
            }
            addView(songAttributionView.root)

            verticalLayout {
                val label = Label(false)
                // It is added with plain wrap-content params first, then given LinearLayout params
                // below so it gets 48dp side margins.
                addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
                label.text = controller.title
                label.textSize = 18f
                label.typeface = Fonts.titleTypeface
                label.textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
                label.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    horizontalMargin = dip(48)
                }

                // Separator line above the table
                view {
                    setBgColor(Colors.separator)
                }.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The width is widened to match the parent after construction, so the 1dp line
                    // spans the whole column.
                    width = matchParent
                    height = dip(1)
                    topMargin = dip(20)
                }

                // The table gets getContents inside a lambda, not a list built here. The
                // assignment also sets the lateinit field before refreshView can be called.
                table = tableView { getContents() }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = matchParent
                        // The weight lets the table take the column's spare height, so the Done
                        // button stays below it.
                        weight = 1f
                    }
                }

                relativeLayout {
                    roundedTextButton(Strings.done, {
                        horizontalMargin = dip(horizontalContentGutter)
                        bottomMargin = dip(16)
                        topMargin = dip(6)
                    }) {
                        setOnClickListener { controller.doneClicked() }
                    }
                }
            }.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // This anchors the whole column to the bottom of root, with the attribution view
                // above it at the top.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            spinner = fullScreenSpinner()
        }

        // This comes last so the controller sees root, table, spinner and songAttributionView
        // already set.
        controller.onViewCreated()
    }
}
