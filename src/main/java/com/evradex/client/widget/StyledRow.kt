/*
 * Builds one table row from a TableCell. The constructor lays out a left-to-right strip of four
 * containers (icon, text, badge, right side) at the cell's height, adds a bottom separator unless
 * it is the last row, and then runs the cell's init block on the row. That block fills the
 * containers through the helper methods, and each helper returns the view it created so callers
 * can adjust it. The top-level functions build common cells and attach a row to a parent.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.Colors
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import android.view.ViewManager

@SuppressLint("ViewConstructor")
class StyledRow(cell: TableCell, isLastRow: Boolean) : _FrameLayout(activity) {
    /**
     * These are assigned in init before cell.initBlock runs, so helpers called from that block
     * always find them set.
     */
    private lateinit var iconContainer: FrameLayout
    private lateinit var textContainer: FrameLayout
    private lateinit var badgeContainer: FrameLayout
    private lateinit var rightContainer: FrameLayout

    init {
        linearLayout {
            // Forcing LTR keeps the icon on the left and the right container on the right, even in
            // right-to-left locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            iconContainer = frameLayout {
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
            }

            relativeLayout {
                textContainer = frameLayout {
                    // RelativeLayout rules need a view id, so the id set here is what lets
                    // rightOf(textContainer) below place the badge after the text.
                    genId()
                }.lparams {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }

                badgeContainer = frameLayout {
                }.lparams {
                    rightOf(textContainer)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
                // Weight 1 gives this block all the leftover width, which pushes rightContainer to
                // the far right edge.
                weight = 1f
            }

            rightContainer = frameLayout {
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL
            }
        }.lparams {
            // Height is decided by the cell, width fills the parent.
            width = matchParent
            height = context.dip(cell.height)
            // Only the left gutter is set here; right-side helpers add their own right margins,
            // and rightTextContent reuses this same gutter.
            leftMargin = context.dip(horizontalContentGutter)
        }

        // The separator sits in the outer frame with bottom gravity, so it overlaps the strip's
        // bottom edge instead of adding height.
        if (!isLastRow) {
            cell.separator?.let { separator ->
                view {
                    bgColor = separator.color
                }.lparams {
                    leftMargin = context.dip(separator.leftMargin)
                    rightMargin = context.dip(separator.rightMargin)
                    width = matchParent
                    height = context.dip(separator.height)
                    gravity = Gravity.BOTTOM
                }
            }
        }
        // This runs last, so the block sees the finished containers and can add content, listeners
        // or a background.
        cell.initBlock(this)
    }

    fun applyBackground() {
        bgColor = Colors.rowBackground
    }

    /**
     * Places a 50dp square badge directly after the text, with a 6dp gap.
     */
    fun addBadge(): ImageView =
        badgeContainer.imageView(Images.proBadge().resourceId)
            .lparams {
                leftMargin = context.dip(6)
                height = context.dip(50)
                width = context.dip(50)
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            }

    /**
     * Each icon gets its own right margin, 4dp for the checkmark and 7dp for the arrows.
     */
    fun rightCheckmark() = rightIcon(Images.checkmark(), 4)
    fun rightDownArrow() = rightIcon(Images.downArrow(), 7)
    fun rightArrow() = rightIcon(Images.rightArrow(), 7)

    fun addLeftImage(
        image: Image?,
        imagePath: String? = null,
        imageSize: Float = 40f
    ): ImageView {
        // If both image and imagePath are given, the resource is shown first and is replaced once
        // Picasso loads the path. With the default size of 40, the icon is 40dp square with a 10dp
        // gap before the text.
        return iconContainer.imageView {
            image?.let { setImg(it) }
            imagePath?.let {
                Picasso.with(activity).cancelRequest(this)
                Picasso.with(activity).load(it).into(this)
            }
        }.lparams {
            rightMargin = context.dip(10)
            width = context.dip(imageSize)
            height = context.dip(imageSize)
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Stacks a 16sp title over an optional 12sp subtitle. When subText is null, only the title is
     * added. Middle ellipsizing keeps both the start and the end of long strings.
     */
    fun leftTextContent(text: String?, subText: String? = null): LinearLayout {
        return textContainer.verticalLayout {
            val textLabel = Label(false)
            addView(textLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
            textLabel.setText(text)
            textLabel.textSize = 16f
            textLabel.maxLines = 1
            textLabel.ellipsize = TextUtils.TruncateAt.MIDDLE
            textLabel.lparams {
                gravity = Gravity.LEFT
            }
            subText?.let {
                val subTextLabel = Label(false)
                addView(subTextLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                subTextLabel.setText(it)
                subTextLabel.textSize = 12f
                subTextLabel.maxLines = 1
                subTextLabel.ellipsize = TextUtils.TruncateAt.MIDDLE
                subTextLabel.lparams {
                    gravity = Gravity.LEFT
                    topMargin = context.dip(2)
                }
            }
        }.lparams {
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        }
    }

    /**
     * init runs after the defaults above, so it can override text size or typeface. Gravity and
     * margins are applied after init.
     */
    fun rightTextContent(text: String?, init: Label.() -> Unit = {}): Label {
        val label = Label(false)
        rightContainer.addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
        label.setText(text)
        label.textSize = 16f
        label.maxLines = 1
        label.singleLine = true
        label.ellipsize = TextUtils.TruncateAt.MIDDLE
        label.typeface = Fonts.regular()
        label.init()
        return label.lparams {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = context.dip(horizontalContentGutter)
            leftMargin = context.dip(10)
        }
    }

    /**
     * The margin argument is in dp, so for example 7 becomes dip(7).
     */
    private fun rightIcon(image: Image?, rightMargin: Int) =
        rightContainer.ankoView({ Icon(it) }, theme = 0) {
            image?.let { setImg(it) }
        }.lparams {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            this.rightMargin = context.dip(rightMargin)
        }

    /**
     * The toggle has a fixed 50dp width and sits 16dp from the right edge.
     */
    fun toggle(on: Boolean, onClick: Toggle.() -> Unit): Toggle =
        rightContainer.toggle(on, onClick)
            .lparams {
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rightMargin = context.dip(16)
                width = context.dip(50)
            }

    /**
     * The first icon shows pause while playing and play otherwise. The second icon shows the
     * optional image, then runs init.
     */
    fun rightPlayPair(
        image: Image? = null,
        isPlaying: Boolean,
        init: Icon.() -> Unit = {}
    ): LinearLayout = rightContainer.linearLayout {
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        ankoView({ Icon(it) }, theme = 0) {
            setImg(if (isPlaying) Images.pause else Images.play)
        }.lparams {
            gravity = Gravity.CENTER_VERTICAL
        }

        ankoView({ Icon(it) }, theme = 0) {
            image?.let { setImg(it) }
            init()
        }.lparams {
            gravity = Gravity.CENTER_VERTICAL
        }
    }.lparams {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = context.dip(7)
        }
}

typealias RowInit = StyledRow.() -> Unit

/**
 * Row heights are in dp and are converted with dip when the row is built.
 */
val DEFAULT_ROW_HEIGHT = 51

val SELECTION_ROW_HEIGHT = 60

/**
 * A 30dp spacer cell with no separator and no content.
 */
val emptyRow = TableCell(30, null) {}

/**
 * The checkmark and the click listener are added only when onClick is non-null, so without it this
 * code leaves the row with no click handling.
 */
fun leftIconRow(img: Image?, text: String, subText: String? = null, onClick: (() -> Unit)? = null): TableCell =
        TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false)) {
            addLeftImage(img)
            leftTextContent(text, subText)
            if (onClick != null) {
                rightCheckmark()
                setOnClickListener { onClick() }
            }
        }

/**
 * The whole row is clickable, with the left text as the label and the right text as the current
 * value.
 */
fun selectionRow(leftText: String?, rightText: String?, clickFn: () -> Unit): TableCell =
        TableCell(DEFAULT_ROW_HEIGHT, tableSeparator(true)) {
            leftTextContent(leftText)
            rightTextContent(rightText)
            setOnClickListener { clickFn() }
        }

/**
 * The height is wrap-content, so the row takes the explicit cell height set on its inner strip.
 */
fun ViewManager.styledRow(cell: TableCell, isLastRow: Boolean): StyledRow {
    val row = StyledRow(cell, isLastRow)
    addView(row, ViewGroup.LayoutParams(matchParent, wrapContent))
    return row
}
