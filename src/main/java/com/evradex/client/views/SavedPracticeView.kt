/*
 * Shows one saved practice: its name, a summary of its settings, a table of action rows and a
 * start button, all over a blurred background with a spinner overlay on top. Every tap is passed
 * to SavedPracticeViewController. The view only reads controller.practice and
 * controller.visualTypeOption to fill its widgets. After the controller changes that state,
 * refreshView reads it again, and showSpinner and hideSpinner switch the overlay on and off.
 */
package com.evradex.client.views

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.AndroidView
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.R
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.alignParentLeft
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.backTopMarginPortrait
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.hide
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.setBgImage
import com.evradex.client.widget.blurView
import com.evradex.client.widget.show
import com.evradex.client.widget.SELECTION_ROW_HEIGHT
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SavedPracticeView(private val controller: SavedPracticeViewController) : AbstractView(), View {
    override val root: _RelativeLayout

    /**
     * Changed only through showSpinner and hideSpinner.
     */
    private val spinner: AndroidView

    /**
     * Both are assigned inside the layout block in init, so refreshView can use them once
     * construction has finished.
     */
    private lateinit var titleLabel: Label
    private lateinit var actionsTable: TableView

    init {
        root = _RelativeLayout(activity).apply {
            blurView()

            val backButton = ankoView({ Icon(it) }, theme = 0) {
                // The column's below(backButton) rule finds this view by its id, so the id must be
                // set.
                id = R.id.back_button
                setBgImage(Images.back)
                setOnClickListener { controller.onBackClicked() }
            }.lparams {
                alignParentLeft(horizontalContentGutter)
                alignParentTop(backTopMarginPortrait)
                width = dip(40)
                height = dip(40)
            }

            verticalLayout {
                // The title keeps to one line and cuts off long names with an ellipsis at the end.
                titleLabel = Label(false).apply {
                    this@verticalLayout.addView(this, ViewGroup.LayoutParams(wrapContent, wrapContent))
                    text = getTitle()
                    textSize = 30f
                    textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    width = matchParent
                    topMargin = dip(HistoryItemView.TILE_MARGIN_TOP)
                    horizontalMargin = dip(horizontalContentGutter)
                }

                with(HistoryItemView) { detailSettingsView(controller.practice.settings) }.lparams {
                    // With weight 1 the settings block takes all the height left over by the
                    // title, table and button, which keeps those three at their natural size.
                    weight = 1f
                    width = matchParent
                    topMargin = dip(HistoryItemView.SETTINGS_MARGIN_TOP)
                    // Twice the gutter indents the settings further than the title.
                    horizontalMargin = dip(2 * horizontalContentGutter)
                }

                // The table is given the getContents reference rather than a list that is already
                // built, so its rows come from the controller's current state.
                actionsTable = tableView(this@SavedPracticeView::getContents).lparams {
                    width = matchParent
                }

                relativeLayout {
                    roundedTextButton(Strings.start, {
                        topMargin = dip(8)
                        horizontalMargin = dip(horizontalContentGutter)
                    }) {
                        setOnClickListener {
                            controller.onStartPracticeClicked()
                        }
                    }
                }
            }.lparams {
                bottomMargin = dip(HistoryItemView.MARGIN_BOTTOM)
                // Pinned to the bottom and also placed below the back button, the column fills the
                // space between the two.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                below(backButton)
            }

            // Added last so that it covers the rest of the content
            spinner = fullScreenSpinner()
        }
    }

    /**
     * listOfNotNull drops the share row when MANIFEST.shareUrl is null. That gives four rows
     * without a share URL and five with one.
     */
    private fun getContents(): List<TableCell> = listOfNotNull(
        TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false)) {
            addLeftImage(Images.downloadIcon)
            leftTextContent(Strings.availableOffline)
            toggle(controller.practice.savedForOffline) {
                controller.toggleDownload()
                // The switch is set from savedForOffline as read after toggleDownload, not from
                // the tap. If the controller leaves the flag unchanged, the switch goes back to
                // its old position.
                setToggle(controller.practice.savedForOffline)
            }
        },

        leftIconRow(Images.EDIT_ICON, Strings.editNameTitle) { controller.editNameClicked() },

        controller.visualTypeOption.label.let { subtitle ->
            leftIconRow(Images.visualTypeIcon(), Strings.visualTypeLabel(), subtitle) { controller.visualTypeClicked() }
        },

        MANIFEST.shareUrl?.let {
            leftIconRow(Images.share, Strings.share) { controller.shareClicked() }
        },

        leftIconRow(Images.delete, Strings.delete) { controller.removeFromFavoritesClicked() }
    )

    private fun getTitle(): String {
        return controller.practice.name
    }

    fun hideSpinner() {
        spinner.hide()
    }

    fun refreshView() {
        // The table is reloaded before the title is reset, and both read the controller's practice
        // again, so a renamed practice or a changed option appears after this call.
        actionsTable.reload()
        titleLabel.text = getTitle()
    }

    fun showSpinner() {
        spinner.show()
    }
}
