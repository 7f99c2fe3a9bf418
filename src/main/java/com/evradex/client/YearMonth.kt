package com.evradex.client

/**
 * A month of a year; month counts from 0 (January) as java.util.Calendar does.
 */
data class YearMonth(val year: Int, val month: Int) {
    val title: String
        get() = CalendarHelper.getMonthTitle(this)

    val daysInMonth: Int
        get() = CalendarHelper.getDaysInMonth(this)

    fun monthName(): String = CalendarHelper.getMonthShortName(this)

    fun previousMonth() = if (month == 0) YearMonth(year - 1, 11) else YearMonth(year, month - 1)

    fun nextMonth() = if (month == 11) YearMonth(year + 1, 0) else YearMonth(year, month + 1)
}
