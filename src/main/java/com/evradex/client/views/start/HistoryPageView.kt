/*
 * Builds the history screen: a relative layout that stacks a table inside a bottom-fading gradient
 * with a top-aligned message label over it. The table gets its rows from getContents, which turns
 * each HistoryPage item into a row through the shared practiceRow builder and adds emptyRow at the
 * end. The caller supplies each row's icon through a lambda and its tap action through a callback.
 * refreshView must be called to reload the table and to show or clear the empty-history message,
 * since init leaves the label blank.
 */
package com.evradex.client.views.start

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.activity
import com.evradex.client.value
import com.evradex.client.widget.BottomTransparentGradient
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.genId
import com.evradex.client.widget.emptyRow
import com.evradex.client.widget.setImg
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class HistoryPageView : AbstractView(), View {
    companion object {
        /**
         * Builds one rounded, clickable row inside a TableCell created with 90 and null. A text
         * column on the left takes the spare width, and an icon container on the right is filled
         * by running iconInit inside it.
         */
        fun practiceRow(primaryText: String, secondaryText: String?, iconInit: _RelativeLayout.() -> Unit, onCellTap: () -> Unit): TableCell = TableCell(90, null) {

            val rowView = linearLayout {
                // Left-to-right layout is forced, so in a right-to-left locale the text still sits
                // on the left and the icon on the right.
                layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR

                backgroundDrawable = GradientDrawable().apply {
                    setCornerRadius(dip(10f).toFloat())
                    setColor(Colors.rowBackground.value)
                }
                padding = dip(6)

                verticalLayout {
                    genId()

                    val primaryTextLabel = Label(false)
                    addView(primaryTextLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                    primaryTextLabel.text = primaryText
                    primaryTextLabel.textSize = 14f
                    primaryTextLabel.typeface = Fonts.primary()
                    // The primary text is held to one line and cut with an ellipsis at the end, so
                    // a long title cannot grow the row.
                    primaryTextLabel.maxLines = 1
                    primaryTextLabel.ellipsize = TextUtils.TruncateAt.END
                    primaryTextLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = wrapContent
                    }

                    // When secondaryText is null only the primary label is added, and the centred
                    // column then holds a single line.
                    if (secondaryText != null) {
                        val secondaryTextLabel = Label(false)
                        addView(secondaryTextLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                        secondaryTextLabel.text = secondaryText
                        secondaryTextLabel.textSize = 14f
                        secondaryTextLabel.typeface = Fonts.secondary()
                        secondaryTextLabel.maxLines = 1
                        secondaryTextLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            width = wrapContent
                            topMargin = dip(3)
                        }
                    }
                }.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    height = wrapContent
                    leftMargin = dip(20)
                    // A weight of 1 lets the text column absorb the width left over after the icon
                    // container, which pushes the icon to the right edge.
                    weight = 1f
                    gravity = Gravity.CENTER_VERTICAL
                }

                relativeLayout {
                    iconInit()
                }.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The icon container matches the row's height, so an icon that iconInit aligns
                    // to the parent's top sits at the row's top.
                    height = matchParent
                    width = wrapContent
                    margin = dip(8)
                    rightMargin = dip(8)
                }

                // The listener is on the whole row, so a tap anywhere in it, text or icon, runs
                // onCellTap.
                setOnClickListener {
                    onCellTap()
                }
            }

            // The row fills its cell's frame, inset by 6dp on every side.
            rowView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                margin = dip(6)
                gravity = Gravity.CENTER_VERTICAL
                width = matchParent
                height = matchParent
            }
        }
    }

    override val root: _RelativeLayout
    private lateinit var table: TableView
    private val noHistoryText: Label

    init {
        val layout = _RelativeLayout(activity)

        // Fades the table out towards the bottom edge
        val fade = BottomTransparentGradient(listOf(Colors.opaque(), Colors.opaque(), Colors.transparent), listOf(0f, 0.85f, 1f))
        // With colour stops at 0, 0.85 and 1, the top 85% of the height stays opaque and only the
        // last 15% blends to transparent.
        layout.addView(fade, ViewGroup.LayoutParams(wrapContent, wrapContent))
        // The table is given getContents as its row source instead of a fixed list, so it can
        // rebuild its rows from HistoryPage.items.
        val contentTable = fade.tableView(this::getContents)
        contentTable.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = matchParent
            height = matchParent
        }
        table = contentTable
        fade.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = matchParent
            height = matchParent
        }

        // The label is pinned to the top across the full width and has no text until refreshView
        // sets it.
        val label = Label(false)
        layout.addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
        label.textSize = 14f
        label.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = matchParent
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        noHistoryText = label

        root = layout
    }

    private fun getContents(): List<TableCell> = HistoryPage.items.map { item ->
        val length = HistoryPage.getSettingLabel(item.settings, SequenceSettingType.LENGTH)
        val category = HistoryPage.getSettingLabel(item.settings, SequenceSettingType.CATEGORY)
        // Both labels must be present, otherwise the row shows no second line. For example,
        // category "Focus" and length "10 min" give "Focus • 10 min". U+FE0E asks for the text
        // form of the bullet instead of an emoji form.
        val secondaryText = if (length != null && category != null) "$category \u2022\ufe0e $length" else null
        val favoriteIconInit: _RelativeLayout.() -> Unit = {
            if (SavedPractices.isSaved(item.sequenceId)) {
                imageView {
                    setImg(Images.favoriteIcon())
                }.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    width = dip(20)
                    height = dip(20)
                }
            }
        }
        practiceRow(item.date, secondaryText, favoriteIconInit, {
            HistoryPage.onItemClicked(item)
        })
    } + listOf(emptyRow)

    fun refreshView() {
        table.reload()

        // Passing null clears the message once any item exists, so it is shown only while
        // HistoryPage.items is empty.
        noHistoryText.text = if (HistoryPage.items.isEmpty()) Strings.noHistory() else null
    }
}
