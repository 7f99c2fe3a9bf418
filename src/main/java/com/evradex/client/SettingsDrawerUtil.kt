/*
 * Computes the pixel geometry of a settings drawer whose tiles sit in a two-column grid: where
 * each tile goes, where each section starts, and how tall the drawer is, expanded or collapsed.
 * sectionHeight, rowTop and sectionTopMargin all build on one row height of tile height plus
 * spacing under a section header. configForHeight measures each candidate DrawerHeightConfig with
 * drawerHeightFor and keeps the first that fits.
 */
package com.evradex.client

import com.evradex.ceilToInt
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.views.start.StartViewConstants

object SettingsDrawerUtil {
    val quarterFraction = 0.25
    val halfFraction = 0.5
    val threeQuarterFraction = 0.75

    fun configForHeight(height: Double): DrawerHeightConfig {
        val configs = listOf(
            DrawerHeightConfig(true, true),
            DrawerHeightConfig(true, false),
            DrawerHeightConfig(false, false),
        )
        // Candidates are tried in list order, and one fits only if its height is strictly below
        // the available height less 90; if none fit, the last entry is used anyway.
        return configs.firstOrNull {
            drawerHeightFor(it) < height - drawerHeightPadding
        } ?: configs.last()
    }


    private val topMargin = 30
    private val contentTop = 15
    private val drawerHeightPadding = 90
    val maxTiles = 50

    val minGap = 16

    val sectionSpacing = 10
    val rowGap = 15
    /**
     * Set once, when this object is first accessed, so a later change in screen class is not
     * picked up; the same holds for tileSize and baseHeight.
     */
    val sidePadding = (if (Util.isLargeScreen()) 8 else 12)

    val baseHeight = Util.extraBottomInset() + 12 + StartViewConstants.headerHeight()


    val tileSize = (if (Util.isLargeScreen()) 55 else 65)
    val tileSpacing = 8

    private val collapsedOffset = 54


    fun tilePositions(): Map<SettingSelectorType, TilePosition> {
        // Collapsed tiles fill the first column top to bottom, then the second: with 5 tiles half
        // is 3, so indices 0–2 are rows 0–2 of the first column and indices 3–4 are rows 0–1 of
        // the second.
        val half = (manifest().collapsedTileCount / 2.0).ceilToInt()
        val typeOrder = SequenceSettings.typeOrder()
        return SequenceSettings.collapsedTypes(manifest().collapsedTileCount)
            .sortedBy { typeOrder.indexOf(it) }
            .withIndex()
            .associate { (index, type) ->
                type to TilePosition(
                    index < half,
                    tileRowOffset(index % half)
                )
            }
    }

    /**
     * With the 65 tile size, row 2 sits at 30 + 2 × 73 = 176.
     */
    private fun tileRowOffset(row: Int) = topMargin + row * (tileSize + tileSpacing)

    fun sectionTopMargin(
        targetSection: SettingSelectorSection,
        largeTiles: Boolean
    ): Int {
        // Sums the heights of the sections listed before the target, starting from 15; with large
        // tiles a first section of 3 types is 50 + 2 × 83 = 216 tall, so the second starts at 231.
        // A section not in the sequence sections throws.
        var top = contentTop
        for (section in SequenceSettings.sections()) {
            if (section == targetSection) {
                return top
            }
            top += sectionHeight(section, largeTiles)
        }
        throw IllegalStateException(
            "SettingsDrawer: Getting top margin for section ${targetSection.name} not sequence settings"
        )
    }

    fun tileHeight(largeTiles: Boolean) = if (largeTiles) 75 else 60
    fun tileMargin(largeTiles: Boolean) = if (largeTiles) 15 else 10

    fun sectionHeaderHeight(largeTiles: Boolean) = if (largeTiles) 50 else 40

    fun sectionHeight(section: SettingSelectorSection, largeTiles: Boolean): Int {
        val tileRowHeight = tileHeight(largeTiles) + tileSpacing
        return sectionHeaderHeight(largeTiles) + rowCount(section) * tileRowHeight
    }

    /**
     * Offset of a row from the top of its own section, below the header.
     */
    private fun rowTop(row: Int, largeTiles: Boolean): Int {
        val tileTotalHeight = tileHeight(largeTiles) + tileSpacing
        return sectionHeaderHeight(largeTiles) + row * tileTotalHeight
    }

    private fun sectionRowTop(
        targetSection: SettingSelectorSection,
        row: Int,
        largeTiles: Boolean
    ): Int {
        return sectionTopMargin(targetSection, largeTiles) + rowTop(row, largeTiles)
    }

    /**
     * Even indices take one column and odd the other, two per row: index 5 with small tiles is in
     * the odd column at 40 + 2 × 68 = 176.
     */
    fun collapsedTilePosition(indexInSection: Int, largeTiles: Boolean): TilePosition =
        TilePosition(indexInSection % 2 == 0, rowTop(indexInSection / 2, largeTiles))

    fun tilePosition(section: SettingSelectorSection, indexInSection: Int, largeTiles: Boolean) =
        TilePosition(indexInSection % 2 == 0, sectionRowTop(section, indexInSection / 2, largeTiles))

    fun rowCount(section: SettingSelectorSection): Int = rowCountFor(section.types.size)


    fun drawerHeightFor(drawerHeightConfig: DrawerHeightConfig): Double {
        val paddingAndInsets = contentTop + Util.extraBottomInset()
        // Grouped layouts pay one header per section; the ungrouped layout pools all types into
        // one grid under a single header.
        val contentHeight = if (drawerHeightConfig.groupBySection) {
            sectionSpacing + SequenceSettings.sections().sumOf { section ->
                sectionHeight(section, drawerHeightConfig.largeTiles)
            }
        } else {
            val rawRows = SequenceSettings
                .sections()
                .sumOf { it.types.size }
                .let { rowCountFor(it) }
            rowTop(rawRows, drawerHeightConfig.largeTiles)
        }
        return paddingAndInsets + contentHeight
    }


    // Tiles are laid out two per row
    private fun rowCountFor(numTiles: Int): Int = (numTiles / 2.0).ceilToInt()
    /**
     * With 5 collapsed tiles of size 65 this is baseHeight + 88 + 3 × 73 = baseHeight + 307.
     */
    fun collapsedDrawerHeight(): Double = baseHeight + topMargin + collapsedOffset + 4 + tileTrackSum() * collapsedRowCount()
    private fun collapsedRowCount(): Int = rowCountFor(manifest().collapsedTileCount)
    private fun tileTrackSum() = tileSpacing + tileSize


}
