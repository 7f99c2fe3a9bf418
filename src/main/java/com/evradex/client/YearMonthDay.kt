package com.evradex.client

import java.util.Calendar

/**
 * A day of a month; month counts from 0 as java.util.Calendar does. A day outside the month
 * (0 or less, or past its end) stands for the day that many days before or after, as Calendar reads it.
 */
data class YearMonthDay(val year: Int, val month: Int, val day: Int) : Comparable<YearMonthDay> {
    constructor(yearMonth: YearMonth, day: Int) : this(yearMonth.year, yearMonth.month, day)

    fun yearMonth() = YearMonth(year, month)

    fun dayOfWeekIndex(firstDayOfWeek: FirstDayOfWeek) = CalendarHelper.dayOfWeekIndex(this, firstDayOfWeek)

    fun displayDay() = CalendarHelper.getShortWeekdayName(this)

    private fun plusDays(days: Int): YearMonthDay =
        CalendarHelper.fromTimeMillis(Calendar.getInstance().apply { set(year, month, day + days) }.timeInMillis)

    fun previousDay() = plusDays(-1)

    fun previousWeek() = plusDays(-7)

    fun startOfWeek(firstDayOfWeek: FirstDayOfWeek) = plusDays(-dayOfWeekIndex(firstDayOfWeek))

    override fun compareTo(other: YearMonthDay) =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.day })

    companion object {
        fun today() = CalendarHelper.today

        fun yesterday() = today().previousDay()

        fun fromEpochMillis(epochMillis: Long) = CalendarHelper.fromTimeMillis(epochMillis)

        fun fromUnixSeconds(unixSeconds: Double) = CalendarHelper.fromUnixSeconds(unixSeconds)
    }
}
