/*
 * Builds a clickable settings tile with an icon, a type title and a current-selection subtitle,
 * and animates it between a collapsed and an expanded drawer layout. The init block creates the
 * view tree once and keeps references to the icon and both labels. updateAnimationStep then
 * rewrites their margins and the root's size, position, alpha and visibility for a given progress
 * value, passing interpolate different m and n bounds per property.
 */
package com.evradex.client.widget

import android.view.View
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.Util
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.wrapContent
import com.evradex.client.settingIcon
import com.evradex.client.singleton.activity
import org.jetbrains.anko.backgroundDrawable

/**
 * A null collapsedPosition marks a tile that exists only in the expanded layout: it starts
 * transparent and uses expandedPosition for its top and left.
 */
class SettingTile(
    private val type: SettingSelectorType,
    private val collapsedPosition: TilePosition?,
    private val expandedPosition: TilePosition,
    private val largeTiles: Boolean,
) : DrawerTile {
    val root: _RelativeLayout

    /**
     * Assigned inside the init block while root is built, so they are set before any animation
     * step can run.
     */
    private lateinit var icon: ImageView
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label

    override fun updateAnimationStep(progress: Double) {
        // One value drives the subtitle and icon top margins and the title bottom margin, so the
        // three move together.
        val labelMargin = interpolate(
            from = SettingsDrawerUtil.sidePadding,
            to = SettingsDrawerUtil.tileMargin(largeTiles),
            progress = progress,
            m = SettingsDrawerUtil.quarterFraction,
            n = SettingsDrawerUtil.halfFraction,
        )
        subtitleLabel.layout {
            setTopMargin(labelMargin)
        }
        icon.layout {
            setTopMargin(labelMargin)
        }
        titleLabel.layout {
            bottomMargin = labelMargin
        }
        root.layout {
            setHeight(
                interpolate(
                    from = SettingsDrawerUtil.tileSize,
                    to = SettingsDrawerUtil.tileHeight(largeTiles),
                    progress = progress,
                    m = SettingsDrawerUtil.quarterFraction,
                    n = SettingsDrawerUtil.halfFraction,
                ).toInt()
            )
            // Half the screen less half the gap and the page margin. For example, width 1080,
            // spacing 20 and margin 40 give 540 - 10 - 40 = 490, using integer division.
            setWidth(activity().screenWidth() / 2 - SettingsDrawerUtil.tileSpacing / 2 - pageMargin())
            // With no collapsed position, both ends come from the same column flag, so the left
            // margin stays fixed.
            setLeftMargin(
                interpolate(
                    from = getTileHeight((collapsedPosition ?: expandedPosition).isLeftColumn),
                    to = getTileHeight(expandedPosition.isLeftColumn),
                    progress = progress,
                    m = SettingsDrawerUtil.quarterFraction,
                    n = SettingsDrawerUtil.halfFraction,
                ).toInt()
            )
            // The top margin uses the range 0.0 to quarterFraction, unlike the height, left margin
            // and alpha.
            setTopMargin(collapsedPosition?.let {
                interpolate(
                    from = it.top,
                    to = expandedPosition.top,
                    progress = progress,
                    m = 0.0,
                    n = SettingsDrawerUtil.quarterFraction,
                )
            } ?: expandedPosition.top)
        }
        // Alpha starts at 1.0 for tiles that have a collapsed position and at 0.0 otherwise.
        root.setAlpha(
            interpolate(
                from = if (collapsedPosition != null) 1.0 else 0.0,
                to = 1.0,
                progress = progress,
                m = SettingsDrawerUtil.halfFraction,
                n = SettingsDrawerUtil.threeQuarterFraction,
            ).toFloat()
        )
        // While fully transparent the tile is GONE, so it takes no layout space and gets no
        // clicks.
        root.setVisibility(if (root.getAlpha() > 0f) View.VISIBLE else View.GONE)
    }

    companion object {
        /**
         * Returns pageMargin() when the flag is true, otherwise half of screen width plus
         * tileSpacing.
         */
        private fun getTileHeight(largeTiles: Boolean): Int =
            if (largeTiles) pageMargin() else (activity().screenWidth() + SettingsDrawerUtil.tileSpacing) / 2
    }

    init {
        root = createRelativeLayout {

            view.setOnClickListener { NewPracticePage.openSettingSelector(type) }

            val iconView = ImageView(activity())
            LayoutView.initView(iconView)
            view.addView(iconView)
            LayoutView<_RelativeLayout, ImageView>(iconView).apply {
                view.setImage(settingIcon(type))

                // The icon is a minGap square placed rowGap from the left edge.
                setSize(SettingsDrawerUtil.minGap, SettingsDrawerUtil.minGap)
                alignParentLeft(constant = SettingsDrawerUtil.rowGap)
            }
            icon = iconView

            // The text is read once here, and this class never sets it again. Large screens get 14
            // instead of 16.
            label(
                SequenceSettings.getTypeLabel(type),
                size = if (Util.isLargeScreen()) 14 else 16,
                weight = FontWeight.MEDIUM,
                color = Color.textColor(),
            ) {
                setHeight(wrapContent)
                horizontalMargin = SettingsDrawerUtil.rowGap
                centerVertically()
                titleLabel = view
            }

            label(
                SequenceSettings.getSelectedLabel(type),
                size = if (Util.isLargeScreen()) 10 else 12,
                weight = FontWeight.REGULAR,
                color = Color.textColor(),
            ) {
                setHeight(wrapContent)
                // The left margin clears the icon's rowGap offset and minGap width plus
                // sectionSpacing, and the right margin matches the title's rowGap.
                matchWidthWithMargins(
                    SettingsDrawerUtil.rowGap + SettingsDrawerUtil.minGap + SettingsDrawerUtil.sectionSpacing,
                    SettingsDrawerUtil.rowGap
                )

                subtitleLabel = view
            }

            view.backgroundDrawable = roundedBackground(8, Color.ofWhite(0.15))
        }
    }
}
