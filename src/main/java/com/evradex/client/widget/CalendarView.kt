/*
 * Draws a month calendar card: a header row with previous and next buttons, the month title and a
 * week-start selector button, above a seven-column grid of day cells. The button callbacks are
 * only wired to clicks, while getActiveYearMonth is asked for the month on every rebuild.
 * refreshView clears and rebuilds the whole grid, marking days that have history items with a
 * clickable highlight and dot markers, and marking today with a semibold number. The grid is built
 * once in init and again only when refresh or refreshView is called.
 */
package com.evradex.client.widget

import android.os.Build
import android.view.Gravity
import android.widget.GridLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.CalendarHelper
import com.evradex.client.StatsUtil
import com.evradex.client.Util
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._GridLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frame
import com.evradex.client.layout.getGridLayoutParams
import com.evradex.client.layout.gridLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.setFrameGravity
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.currentActivity
import com.evradex.client.views.start.StatsPageViewConstants
import org.jetbrains.anko.backgroundDrawable

/**
 * Only getActiveYearMonth is kept as a property, because refreshView reads it on each rebuild; the
 * other callbacks are used once while root is built.
 */
class CalendarView(
  selectWeekStart: () -> Unit,
  decrementMonth: () -> Unit,
  incrementMonth: () -> Unit,
  private val getActiveYearMonth: () -> YearMonth
) : AbstractView() {
  override val root = createRelativeLayout {
    paddingBottom = 8
    paddingTop = 10
    paddingLeft = 12

    /**
     * Background
     */
    view.backgroundDrawable = roundedBackground(10, Color.ofOffWhite(0.15))

    /**
     * Top row of month header
     */
    val row = horizontalLayout {
      matchWidth()
      alignParentTop()

      /**
       * Previous button
       */
      val decrementIcon = Images.decrementIcon
      imageButton {
        size(decrementIcon.width, decrementIcon.height)
        onClick(decrementMonth)
        view.setImage(decrementIcon)
      }

      /**
       * Next button
       */
      val incrementIcon = Images.incrementIcon
      imageButton {
        size(incrementIcon.width, incrementIcon.height)
        onClick(incrementMonth)
        view.setImage(incrementIcon)
      }
    }

    /**
     * Month title label
     */
    val titleFrame = frame {
      alignTop(row)
      alignBottom(row)
      alignParentLeft(defaultMargin)

      // titleLabel and grid are assigned while root is being built, which is what lets their
      // lateinit declarations below be read in refreshView.
      titleLabel = label(titleFontSize, FontWeight.SEMIBOLD, Color.opaqueWhite) {
        setFrameGravity(Gravity.CENTER_VERTICAL)
        view.gravity = Gravity.CENTER_VERTICAL
      }
    }

    /**
     * Week start selector button
     */
    frame {
      alignTop(row)
      alignBottom(row)
      rightOf(titleFrame, StatsPageViewConstants.titleToClickTargetGap)

      val selectWeekStartIcon = Images.selectWeekStartIcon

      imageButton {
        size(selectWeekStartIcon.width, selectWeekStartIcon.height)
        onClick(selectWeekStart)
        view.setImage(selectWeekStartIcon)
        setFrameGravity(Gravity.CENTER)
      }
    }

    /**
     * The grid
     */
    grid = gridLayout {
      // The negative offset pulls the grid 6 units up toward the header row.
      below(row, -6)

      matchHeight()

      // One column per weekday; refreshView sets the row count once it knows how many weeks the
      // month spans.
      viewApply { columnCount = 7 }
    }
  }

  /**
   * This must follow root in declaration order, since refreshView reads titleLabel and grid, which
   * root assigns.
   */
  init {
    refreshView()
  }

  private fun LayoutView<*, _GridLayout>.cell(
    row: Int,
    col: Int,
    block: LayoutView<out GridLayout, out _RelativeLayout>.() -> Unit = {}
  ): _RelativeLayout = relativeLayout {
    size(cellWidth, cellHeight)
    val params = getGridLayoutParams()
    // GridLayout.spec with a weight exists only from Lollipop, where a weight of 1 spreads spare
    // space evenly across rows and columns; older versions only center each cell.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      params.rowSpec = GridLayout.spec(row, GridLayout.CENTER, 1.0f)
      params.columnSpec = GridLayout.spec(col, GridLayout.CENTER, 1.0f)
    } else {
      params.rowSpec = GridLayout.spec(row, GridLayout.CENTER)
      params.columnSpec = GridLayout.spec(col, GridLayout.CENTER)
    }
    block(this)
  }

  private fun LayoutView<*, out _RelativeLayout>.dayHighlight(
    color: Color,
    clickFn: (() -> Unit)?
  ): _RelativeLayout = relativeLayout {
    // Both sides use cellWidth, so the highlight stays square inside a cell that is taller than it
    // is wide.
    size(cellWidth, cellWidth)
    centerInParent()

    view.backgroundDrawable = roundedBackground(7, color)

    if (clickFn != null) {
      onClick { clickFn() }
    }
  }

  /**
   * Each call goes back to the provider, and refreshView calls it several times per rebuild.
   */
  private fun activeYearMonth(): YearMonth = getActiveYearMonth()

  // Another name for refreshView.
  fun refresh() = refreshView()

  fun refreshView() {
    titleLabel.setText(activeYearMonth().title)
    titleLabel.requestLayout()

    // Zero-based column that day 1 of the active month falls in.
    val firstDayOfWeek = YearMonthDay(activeYearMonth(), 1).dayOfWeekIndex(StatsUtil.firstDayOfWeek)
    // Column i gets the weekday name of day i+1-firstDayOfWeek; if day 1 sits in column 2, the
    // columns use days -1, 0, 1 … 5, so column 2 is named after day 1's weekday.
    val dayDisplayLabels = (1..7).map { YearMonthDay(activeYearMonth(), it - firstDayOfWeek).displayDay() }

    // Clearing first keeps repeated refreshes from stacking a new set of cells on top of the old
    // ones.
    grid.removeAllViews()

    grid.layout {
      val weeks = CalendarHelper.getWeeksInMonth(activeYearMonth(), StatsUtil.firstDayOfWeek)
      // The extra row holds the weekday labels placed in row 0.
      view.rowCount = weeks + 1

      /**
       * Display day-of-week labels
       */
      for ((i, dayDisplayLabel) in dayDisplayLabels.withIndex()) {
        cell(0, i) {
          label(dayFontSize, FontWeight.REGULAR, Color.offWhite, dayDisplayLabel) {
            centerInParent()
          }
        }
      }

      // Find the days that we have history items for
      // Store each YearMonthDay along with the HistoryItems that occurred on that day
      val historyByDay = LinkedHashMap<YearMonthDay, MutableList<HistoryItem>>()
      // Every history item is grouped by the calendar day of its start time, not only items in the
      // active month; cells look up their own day in this map.
      StatsUtil.historyItems().forEach {
        val day = YearMonthDay.fromUnixSeconds(it.startTime.seconds)
        historyByDay.getOrPut(day, { mutableListOf() }).add(it)
      }

      /**
       * Display the cells for each day of the month
       */
      for (dayOfMonth in 1..activeYearMonth().daysInMonth) {
        val day = YearMonthDay(activeYearMonth(), dayOfMonth)
        // The week goes into the row spec and the weekday index into the column spec.
        val week = CalendarHelper.getWeekOfMonth(day, StatsUtil.firstDayOfWeek())
        val weekday = day.dayOfWeekIndex(StatsUtil.firstDayOfWeek)

        cell(week, weekday) {
          /**
           * Highlight days where we have history
           */
          val daysWithHistory = historyByDay[day]

          // The highlight opens only the first item recorded for that day, even when several
          // exist.
          if (daysWithHistory?.isNotEmpty() == true) {
            dayHighlight(Color.blue) {
              Logger.logEvent("calendar_day_clicked", mapOf("date" to day))
              App.pushViewController(HistoryItemViewController(daysWithHistory[0]))
            }
          }

          /**
           * Display the day number
           */
          label(
            dayFontSize,
            if (day == YearMonthDay.today()) FontWeight.SEMIBOLD else FontWeight.REGULAR,
            Color.opaqueWhite,
            "$dayOfMonth"
          ) {
            centerInParent()
          }

          /**
           * Display markers when more than one class happened that day
           * We only distinguish between having 2 or 3+
           */
          if (daysWithHistory != null && daysWithHistory.size > 1) {
            // Dot count is the item count capped at 3: two items give two dots, five give three.
            horizontalLayout {
              centerInParent()

              // density turns 11 density-independent units into pixels, moving the dots just below
              // the day number.
              translationY = currentActivity().resources.displayMetrics.density * 11

              for (k in 1..daysWithHistory.size.coerceAtMost(3)) {
                frame {
                  size(3, 3)
                  endMargin = 1.7
                  view.backgroundDrawable = roundedBackground(1.5f, Color.opaqueWhite)
                }
              }
            }
          } else if (day == YearMonthDay.today()) {
            // Mark today with a bar below the day number
            frame {
              // The bar appears only when today has at most one history item, because the dots
              // take that spot otherwise.
              size(16, 3)
              centerInParent()
              translationY = currentActivity().resources.displayMetrics.density * 11
              view.setBgColor(Color.opaqueWhite)
            }
          }
        }
      }
    }
  }

  private lateinit var titleLabel: Label
  private lateinit var grid: _GridLayout

  companion object {
    /**
     * Large screens get smaller cells.
     */
    private val cellWidth = if (Util.isLargeScreen) 32 else 38
    private val cellHeight = if (Util.isLargeScreen) 38 else 46
    private val dayFontSize = 14
    private val titleFontSize = 18
    private val defaultMargin = 4
  }
}
