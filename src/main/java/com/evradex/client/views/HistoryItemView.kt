/*
 * Builds, in code with Anko, the detail screen for one history entry. A back button sits top left.
 * Below it, a column aligned to the bottom holds the entry's date, a two-column grid of its
 * settings, a table of action rows and an optional start button. The item data comes from
 * HistoryItemViewController, and every click is sent back to it. The full-screen spinner is added
 * last, and showSpinner and hideSpinner toggle it while the controller works.
 */
package com.evradex.client.views

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.R
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.SequenceSettingPair
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.alignParentLeft
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.backTopMarginPortrait
import com.evradex.client.widget.blurView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.hide
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.setImg
import com.evradex.client.widget.show
import com.evradex.client.widget.tableView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * The root layout is built once, when the view is constructed, using the item data the controller
 * holds at that moment.
 */
class HistoryItemView(private val controller: HistoryItemViewController) : AbstractView(), View {
    /**
     * Assigned at the very end of the root's apply block, so the spinner is the relative layout's
     * last child and is drawn above everything else.
     */
    private val spinner: android.view.View
    private lateinit var actionsTable: TableView

    /**
     * Returns the rows in a fixed order: favorite, playlist, share, remove. listOfNotNull drops
     * the rows whose condition fails, and the remove row is always present, so the list has one to
     * four rows. For example, an entry with displaySave false, no songs and a share URL gives only
     * share and remove.
     */
    private fun getContents(): List<TableCell> = listOfNotNull(
        if (controller.item.displaySave) {
            // The label is chosen from the saved state at the moment getContents runs, so it shows
            // remove when the sequence is already saved.
            leftIconRow(
                img = Images.addIcon,
                text = if (SavedPractices.isSaved(controller.item.sequenceId)) Strings.removeFavorite() else Strings
                    .addFavorite(),
            ) { controller.addToFavoritesClicked() }
        } else {
            null
        },
        if (controller.item.songs.isNotEmpty()) {
            leftIconRow(
                img = Images.playlistIcon,
                text = Strings.addToPlaylist(),
            ) { controller.playlistClicked() }
        } else {
            null
        },
        if (MANIFEST.shareUrl != null) {
            leftIconRow(
                img = Images.shareIcon,
                text = Strings.share,
            ) { controller.shareClicked() }
        } else {
            null
        },
        leftIconRow(
            img = Images.deleteIcon,
            text = Strings.removeFromHistory(),
        ) { controller.removeFromHistoryClicked() },
    )

    fun showSpinner() {
        spinner.show()
    }

    fun hideSpinner() {
        spinner.hide()
    }

    @Suppress("DuplicatedCode")
    override val root: _RelativeLayout = _RelativeLayout(activity).apply {
        blurView()

        // The id is needed because the column's below rule can only refer to a sibling that has an
        // id.
        val backButton = ankoView({ Icon(it) }, 0) {
            id = R.id.back_button
            setImg(Images.backIcon)
            setOnClickListener {
                controller.onBackClicked()
            }
        }.lparams {
            alignParentLeft(horizontalContentGutter)
            alignParentTop(backTopMarginPortrait)
            width = dip(40)
            height = dip(40)
        }

        // This column is aligned to the parent's bottom and placed below the back button, so it
        // spans the height between them.
        verticalLayout {
            // Name of sequence
            val titleLabel = Label(false)
            addView(titleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
            titleLabel.text = controller.item.date
            titleLabel.textSize = 30f
            titleLabel.textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
            // Full width is needed so that centred text is centred across the screen rather than
            // within a label that only wraps its text.
            titleLabel.lparams {
                width = matchParent
                topMargin = dip(TILE_MARGIN_TOP)
                horizontalMargin = dip(horizontalContentGutter)
            }

            // Weight 1 gives the grid all the spare height in the column, which pushes the actions
            // table and start button toward the bottom.
            detailSettingsView(controller.item.settings).lparams {
                weight = 1f
                width = matchParent
                topMargin = dip(SETTINGS_MARGIN_TOP)
                horizontalMargin = dip(2 * horizontalContentGutter)
            }

            // The function itself is passed rather than its current list, leaving tableView to
            // call it when it needs the rows.
            actionsTable = tableView(this@HistoryItemView::getContents).lparams {
                width = matchParent
            }

            // The start button and its wrapper are built only when the item allows starting.
            // Otherwise the actions table is the last child.
            if (controller.item.displayStart) {
                relativeLayout {
                    roundedTextButton(
                        text = Strings.startPractice(),
                        lparams = {
                            topMargin = dip(8)
                            horizontalMargin = dip(horizontalContentGutter)
                        },
                    ) { setOnClickListener { controller.onStartPracticeClicked() } }
                }
            }
        }.lparams {
            bottomMargin = dip(MARGIN_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            below(backButton)
        }

        // Runs after the column and back button have been added, so the spinner covers both.
        spinner = fullScreenSpinner()
    }

    companion object {

        /**
         * These are dp values, converted to pixels with dip where they are used.
         */
        val TILE_MARGIN_TOP = 20f
        val SETTINGS_MARGIN_TOP = 32f
        val MARGIN_BOTTOM = 22f

        /**
         * Grid of the practice's settings, two per row, each with its icon
         */
        fun _LinearLayout.detailSettingsView(
            settings: List<SequenceSettingPair>,
        ): android.view.View =
            verticalLayout {
                // Inside the lparams blocks the receiver is the layout params, so dip is reached
                // through this captured layout.
                val outerLayout = this
                // Each even index assigns this before the odd index that follows reads it. An
                // empty settings list creates no rows.
                lateinit var currentRow: LinearLayout
                // Settings fill rows two at a time. For five settings, indices 0–1 and 2–3 share
                // rows, and index 4 sits alone, spreading across its row apart from its 16dp right
                // margin.
                settings.forEachIndexed { index, setting ->
                    if (index % 2 == 0) {
                        currentRow = linearLayout {
                            // Left-to-right is forced so each pair keeps its order, and icons stay
                            // left of their labels, in right-to-left locales.
                            layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR
                        }.lparams {
                            width = matchParent
                        }
                    }
                    currentRow.linearLayout {
                        layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR

                        imageView {
                            setImg(getSettingsIcon(setting.type))
                        }.lparams {
                            gravity = Gravity.CENTER_VERTICAL
                            width = dip(20)
                            height = dip(20)
                        }

                        val nameLabel = Label(false)
                        addView(nameLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                        nameLabel.text = setting.label
                        nameLabel.textSize = 14f
                        nameLabel.maxLines = 1
                        // Truncating in the middle keeps both the start and the end of a long
                        // label visible on a single line.
                        nameLabel.ellipsize = TextUtils.TruncateAt.MIDDLE
                        nameLabel.lparams {
                            gravity = Gravity.CENTER_VERTICAL
                            verticalMargin = dip(10)
                            leftMargin = dip(5)
                        }
                    }.lparams {
                        // Zero width with weight 1 splits the row equally between its cells. Only
                        // the left cell gets a right margin, which makes the gap between columns.
                        weight = 1f
                        width = outerLayout.dip(0)
                        if (index % 2 == 0) {
                            rightMargin = outerLayout.dip(16)
                        }
                    }
                }
            }

        /**
         * Any setting type not listed here throws, so one such setting stops the whole grid from
         * being built.
         */
        private fun getSettingsIcon(settingsType: SequenceSettingType): Image = when (settingsType) {
            SequenceSettingType.LENGTH -> Images.lengthIcon
            SequenceSettingType.LEVEL -> Images.levelIcon
            SequenceSettingType.PACE -> Images.paceIcon
            SequenceSettingType.FOCUS_AREA -> Images.focusAreaIcon
            SequenceSettingType.CATEGORY -> Images.categoryIcon
            else -> throw IllegalStateException("Attempted to show Practice Details with unsupported setting $settingsType")
        }
    }
}
