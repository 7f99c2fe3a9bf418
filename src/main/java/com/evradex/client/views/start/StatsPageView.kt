/*
 * Builds the stats page: a title label with a toggle pill on the same row, and under them a table
 * whose rows getContents supplies. The first row holds two tappable info boxes and the second
 * holds the calendar. All shown values are read from StatsPage when the views are built or
 * updated. updateViews reloads the table and so rebuilds both rows, while refresh only updates the
 * calendar and the stat box texts in place.
 */
package com.evradex.client.views.start

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.layout.HorizontalLayoutConfig
import com.evradex.client.layout.LabelConfig
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignLeft
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.setLinearGravity
import com.evradex.client.layout.setLinearWeight
import com.evradex.client.layout.toLayoutView
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.currentActivity
import com.evradex.client.shortDisplayName
import com.evradex.client.widget.CalendarView
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.fitToContent
import com.evradex.client.widget.contentHorizontalMargin
import com.evradex.client.widget.fitContentHeight
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.setImage
import org.jetbrains.anko.backgroundDrawable

class StatsPageView : AbstractView(), View {
    /**
     * Assigned while root is built, which happens at construction; updateViews writes
     * StatsPage.title into it.
     */
    private lateinit var titleLabel: Label

    private lateinit var table: TableView

    /**
     * Null until getContents first builds rows; each rebuild replaces it with the new row's box,
     * so refresh writes to the box currently shown.
     */
    private var statBox: InfoBox? = null

    private lateinit var togglePill: TogglePill

    /**
     * Created once and reused across table reloads. The method references send week-start
     * selection and month stepping to StatsPage, and the last lambda reads StatsPage.yearMonth
     * each time it is called.
     */
    private val calendar = CalendarView(
        StatsPage::calendarSelectWeekStart,
        StatsPage::decrementMonth,
        StatsPage::incrementMonth,
        { StatsPage.yearMonth },
    )

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = createLabel()
        // Pill sits on the title's row, at the right edge.
        val pillContainer = _RelativeLayout()
        LayoutView.assignNewId(pillContainer)
        view.addView(pillContainer)
        LayoutView<_RelativeLayout, _RelativeLayout>(pillContainer).apply {
            // Pinning the container to both the title's top and its bottom gives it the title
            // row's height, so centerInParent centres the pill vertically on that row.
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(contentHorizontalMargin)
            // The third lambda reports the state as the negation of showingAllAppTypes, and the
            // fourth stores the negation of the new state, so the two stay consistent: a state of
            // true means showingAllAppTypes is false.
            val pill = TogglePill(
                { Strings.statsLeftLabel },
                { App.appType.shortDisplayName() },
                { !StatsPage.showingAllAppTypes },
                { StatsPage.showingAllAppTypes = !it },
            )
            LayoutView.assignNewId(pill)
            view.addView(pill)
            LayoutView<_RelativeLayout, TogglePill>(pill).centerInParent()
            togglePill = pill
        }

        startPageContent(true) {
            // The table is given getContents as a function reference, so each reload can build new
            // rows from current StatsPage values.
            val tableView = TableView(this@StatsPageView::getContents, null)
            LayoutView.assignNewId(tableView)
            view.addView(tableView)
            LayoutView<_RelativeLayout, TableView>(tableView).matchParent()
            table = tableView
        }
    }

    private fun getContents(): TableContents {
        val rows = listOf<TableRowInit>(
            CustomRow.customRow(null) {
                val layout = _LinearLayout()
                LayoutView.assignNewId(layout)
                view.addView(layout)
                LayoutView<_LinearLayout, _LinearLayout>(layout).apply {
                    configure(HorizontalLayoutConfig(null, null, null))
                    matchWidth()
                    setVerticalMargin(6)
                    infoBox(
                        StatsPage.goalLabel,
                        StatsPage.dateRangeText,
                        StatsPage::weeklyGoalSelectorClicked,
                    ) {
                        // Both boxes use weight 1 with width 0, so they split the row width
                        // equally; with 6 units of right margin here and 6 units of left margin on
                        // the other box, they sit 12 units apart.
                        setLinearWeight(1f)
                        setWidth(0)
                        fitContentHeight()
                        setRightMargin(6)
                    }
                    // Only the second box is kept. The goal box is updated only when the rows are
                    // rebuilt.
                    statBox = infoBox(
                        StatsPage.statsLabel,
                        StatsPage.statsValue,
                        StatsPage::statTypeSelectorClicked,
                    ) {
                        setLinearWeight(1f)
                        setWidth(0)
                        fitContentHeight()
                        setLeftMargin(6)
                    }
                }
            },
            CustomRow.customRow(null) {
                val layout = _RelativeLayout()
                LayoutView.assignNewId(layout)
                view.addView(layout)
                LayoutView<ViewGroup, _RelativeLayout>(layout).apply {
                    setVerticalMargin(6)
                    fitToContent(calendar.view)
                    // A reload builds new rows, while the calendar is still in the old row's layout.
                    (calendar.view.parent as? ViewGroup)?.removeView(calendar.view)
                    view.addView(calendar.view)
                    // Refreshed after it is added to the new row, so it shows current StatsPage
                    // state wherever it now sits.
                    calendar.refresh()
                }
            },
        )
        return TableContents(rows)
    }

    /**
     * Generic over the parent type so the box can be added to the linear row above. A tap calls
     * clickFn, and init, empty by default, applies the caller's sizing to the box.
     */
    private fun <T : ViewGroup> LayoutView<*, out T>.infoBox(
        topText: String,
        mainText: String,
        clickFn: () -> Unit,
        init: LayoutView<out T, InfoBox>.() -> Unit = {},
    ): InfoBox {
        val box = InfoBox(topText, mainText)
        LayoutView.assignNewId(box)
        view.addView(box)
        LayoutView<T, InfoBox>(box).apply {
            view.setOnClickListener { clickFn() }
            init()
        }
        return box
    }

    /**
     * Lighter than updateViews: it rebuilds nothing, so the goal box text and the title stay as
     * they are until the next reload.
     */
    fun refresh() {
        calendar.refresh()
        statBox?.setTexts(StatsPage.statsLabel, StatsPage.statsValue)
    }

    /**
     * The reload rebuilds the rows through getContents, which reassigns statBox and moves the
     * calendar into the new row; the title and pill are then brought in line with StatsPage.
     */
    fun updateViews() {
        table.reload()
        titleLabel.setText(StatsPage.title)
        togglePill.updateState()
    }

    @SuppressLint("ViewConstructor")
    private class InfoBox(topText: String, mainText: String) : _RelativeLayout() {
        lateinit var topLabel: Label
        private val mainLabel: Label

        init {
            // Corner radius 10, filled with white at 0.15.
            backgroundDrawable = roundedBackground(10f, Color.ofWhite(0.15))
            val header = toLayoutView()
            val cardContent = _LinearLayout()
            LayoutView.assignNewId(cardContent)
            header.view.addView(cardContent)
            LayoutView<_RelativeLayout, _LinearLayout>(cardContent).apply {
                configure(HorizontalLayoutConfig(null, null, null))
                alignParentTop(contentHorizontalMargin)
                alignParentLeft(contentHorizontalMargin)
                // Text is smaller on large screens: 12 instead of 14 here, 24 instead of 28 for
                // the main label, and a 6 instead of 10 gap between them.
                val topTextLabel = Label(if (Util.isLargeScreen()) 12 else 14, FontWeight.SEMIBOLD, Color.opaqueWhite)
                LayoutView.assignNewId(topTextLabel)
                view.addView(topTextLabel)
                LayoutView<_LinearLayout, Label>(topTextLabel).apply {
                    configure(LabelConfig(topText, null, false))
                    // Weight 1 lets the label take the spare width, which pushes the icon to the
                    // row's right end.
                    setLinearWeight(1f)
                }
                topLabel = topTextLabel
                val image = Images.infoIcon()
                val imageWidth = image.width
                val imageHeight = image.height
                val icon = ImageView(currentActivity)
                LayoutView.assignNewId(icon)
                view.addView(icon)
                LayoutView<_LinearLayout, ImageView>(icon).apply {
                    view.setImage(image)
                    // The icon is sized to the image's own width and height.
                    setSize(imageWidth, imageHeight)
                    setTopMargin(1)
                    setLeftMargin(StatsPageViewConstants.sideMargin)
                    rightMargin = contentHorizontalMargin
                    setLinearGravity(Gravity.CENTER_VERTICAL)
                }
            }
            // Wraps this same box again, so the main label is added beside the header row in the
            // same relative layout.
            val body = toLayoutView()
            val mainTextLabel = Label(if (Util.isLargeScreen()) 24 else 28, FontWeight.MEDIUM, Color.opaqueWhite)
            LayoutView.assignNewId(mainTextLabel)
            body.view.addView(mainTextLabel)
            LayoutView<_RelativeLayout, Label>(mainTextLabel).apply {
                configure(LabelConfig(mainText, null, false))
                below(cardContent, if (Util.isLargeScreen()) 6 else 10)
                alignLeft(cardContent)
                // Pinning to the bottom with the horizontal margin gives the card equal padding at
                // the top, left and bottom.
                alignParentBottom(contentHorizontalMargin)
            }
            mainLabel = mainTextLabel
        }

        /**
         * Only statBox is updated through this method, and only by refresh.
         */
        fun setTexts(label: String, value: String) {
            topLabel.setText(label)
            mainLabel.setText(value)
        }
    }
}

/**
 * Spacing of the stats page, in layout units.
 */
object StatsPageViewConstants {
    /**
     * Between a stat box's label and its info icon.
     */
    val sideMargin = 6
    /**
     * Between the calendar's month title and the week-start button beside it.
     */
    val titleToClickTargetGap = 4
}
