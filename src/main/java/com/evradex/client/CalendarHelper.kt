/*
 * Builds a fresh java.util.Calendar in the default time zone and locale for each query, with the
 * chosen week start and a one-day first week, to answer month-grid questions: month names, day and
 * week counts, a date's row and column, and weekday labels. Other functions turn epoch times back
 * into dates.
 */
package com.evradex.client

import android.os.Build
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarHelper {
    private fun YearMonth.getCalendar(firstDayOfWeek: FirstDayOfWeek = FirstDayOfWeek.SUNDAY) =
        YearMonthDay(this, 1).getCalendar(firstDayOfWeek)
    /**
     * The month goes straight into Calendar.set, so it uses Calendar's zero-based months, the same
     * form fromTimeMillis reads back. The time of day stays at the current time.
     */
    private fun YearMonthDay.getCalendar(firstDayOfWeek: FirstDayOfWeek = FirstDayOfWeek.SUNDAY) =
        Calendar.getInstance().apply {
            this.firstDayOfWeek = when (firstDayOfWeek) {
                FirstDayOfWeek.SUNDAY -> Calendar.SUNDAY
                FirstDayOfWeek.MONDAY -> Calendar.MONDAY
            }
            // Week 1 is the one holding the 1st in every locale, so the calendar's week rows
            // start below its row of weekday labels.
            minimalDaysInFirstWeek = 1
            set(this@getCalendar.year, this@getCalendar.month, day)
        }

    /**
     * Recomputed from the current clock on every read.
     */
    val today get() = fromTimeMillis(Calendar.getInstance().timeInMillis)

    fun getMonthShortName(yearMonth: YearMonth): String =
        SimpleDateFormat("MMM", Locale.getDefault()).format(yearMonth.getCalendar().time)

    fun getMonthTitle(yearMonth: YearMonth): String =
        SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(yearMonth.getCalendar().time)

    /**
     * Counts leap days, so February 2024 gives 29.
     */
    fun getDaysInMonth(yearMonth: YearMonth) = yearMonth.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * This is the number of grid rows. With Sunday first, a 31-day month starting on a Saturday
     * spans 6 weeks: 1, 2-8, 9-15, 16-22, 23-29, 30-31.
     */
    fun getWeeksInMonth(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek): Int =
        yearMonth.getCalendar(firstDayOfWeek).getActualMaximum(Calendar.WEEK_OF_MONTH)

    fun getWeekOfMonth(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int =
        yearMonthDay.getCalendar(firstDayOfWeek).get(Calendar.WEEK_OF_MONTH)

    /**
     * Gives a zero-based column. It reads DAY_OF_WEEK, which does not depend on the calendar's
     * week start, so the default calendar is enough.
     */
    fun dayOfWeekIndex(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
        val index = yearMonthDay.getCalendar().get(Calendar.DAY_OF_WEEK)
        return when (firstDayOfWeek) {
            FirstDayOfWeek.SUNDAY -> index - 1
            // For a Monday start, (index + 5) % 7 maps Monday (2) to 0, Sunday (1) to 6 and
            // Saturday (7) to 5.
            FirstDayOfWeek.MONDAY -> (index + 5) % 7
        }
    }

    /**
     * From API 26 this uses the narrow display form. Below that it uses DateFormatSymbols short
     * names, whose array is indexed directly by the DAY_OF_WEEK values 1 to 7.
     */
    fun getShortWeekdayName(yearMonthDay: YearMonthDay): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            yearMonthDay.getCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, Locale.getDefault())!!
        } else {
            val index = yearMonthDay.getCalendar().get(Calendar.DAY_OF_WEEK)
            DateFormatSymbols(Locale.getDefault()).shortWeekdays[index]
        }
    }

    fun fromTimeMillis(timestamp: Long): YearMonthDay {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
    }

    /**
     * toLong truncates toward zero, so 1.2345 seconds becomes 1234 ms.
     */
    fun fromUnixSeconds(unixSeconds: Double): YearMonthDay = fromTimeMillis((unixSeconds * 1_000).toLong())
}
