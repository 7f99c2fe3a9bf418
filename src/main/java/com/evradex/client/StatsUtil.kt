/*
 * Turns the stored practice history into the display string of each StatType. Every stat call
 * re-reads history through historyItems, which honours the stats page's all-app-types switch. The
 * streak and weekly counts walk the list from its start and stop early, so they rely on items
 * being ordered newest first.
 */
package com.evradex.client

import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlin.math.roundToInt

object StatsUtil {
    fun thisWeekCount(): Int = countThisWeek(historyItems(), firstDayOfWeek())

    private fun currentStreak(historyItems: List<HistoryItem>): Int {
        var currentStreak = 0
        var currentDate = YearMonthDay.yesterday()
        // Practising today adds one, but a streak not yet extended today still counts back from
        // yesterday.
        if (historyItems.isNotEmpty()) {
            val latestDate = historyItems[0].yearMonthDay
            val todayDate = YearMonthDay.today()
            if (latestDate == todayDate) currentStreak += 1
        }
        for (item in historyItems) {
            val itemDate = item.yearMonthDay
            // Several items on one day match only once; the rest are newer than currentDate and
            // fall through, while an older item marks a gap. Items from today, today, yesterday,
            // two days ago and four days ago give 1 + 2 = 3.
            if (currentDate == itemDate) {
                currentStreak += 1
                currentDate = currentDate.previousDay()
            } else if (itemDate < currentDate) {
                break
            }
        }
        return currentStreak
    }

    private fun weeklyGoalStreak(
        historyItems: List<HistoryItem>,
        firstDayOfWeek: FirstDayOfWeek,
        weeklyGoal: Int
    ): Int {
        var weekCount = 0
        // The current week counts only once the goal is met, but an unfinished week does not end
        // the streak.
        if (countThisWeek(historyItems, firstDayOfWeek) >= weeklyGoal) ++weekCount
        val today = YearMonthDay.today()
        val startOfWeek = today.startOfWeek(firstDayOfWeek)
        var startOfNextWeek = startOfWeek
        var startOfLastWeek = startOfNextWeek.previousWeek()
        var practicesLastWeek = 0
        for (item in historyItems) {
            val itemDate = item.yearMonthDay

            // The window is the week before startOfNextWeek; newer items are skipped. Meeting the
            // goal counts the week and moves the window back a week, while an item older than the
            // window means that week fell short. With goal 3, last week 3 items and the week
            // before 2 give 1 past week.
            if (startOfLastWeek <= itemDate && itemDate < startOfNextWeek) {
                ++practicesLastWeek
                if (practicesLastWeek >= weeklyGoal) {
                    ++weekCount
                    practicesLastWeek = 0
                    startOfNextWeek = startOfLastWeek
                    startOfLastWeek = startOfNextWeek.previousWeek()
                }
            } else if (itemDate < startOfLastWeek) {
                break
            }
        }
        return weekCount
    }

    private fun monthlyCount(
        historyItems: List<HistoryItem>,
        activeYearMonth: YearMonth
    ): Int = filterByMonth(historyItems, activeYearMonth).size

    private fun countThisWeek(
        historyItems: List<HistoryItem>,
        firstDayOfWeek: FirstDayOfWeek
    ): Int {
        val today = YearMonthDay.today()
        val startOfWeek = today.startOfWeek(firstDayOfWeek)
        // takeWhile stops at the first item before the week start, which is correct only on
        // newest-first data.
        return historyItems.takeWhile { it.yearMonthDay >= startOfWeek }.size
    }

    private fun filterByMonth(
        historyItems: List<HistoryItem>,
        activeYearMonth: YearMonth
    ) = historyItems.filter { it.yearMonthDay.yearMonth() == activeYearMonth }

    private fun monthlyMinutes(
        historyItems: List<HistoryItem>,
        activeYearMonth: YearMonth
    ): Int {
        val exercises = filterByMonth(historyItems, activeYearMonth)
        // Minutes are weighted by each item's completion and rounded once at the end: 30 minutes
        // at 0.5 plus 20 at 1.0 gives 35.
        return exercises.sumOf { it.duration.inMinutes() * it.completion }.roundToInt()
    }

    private fun totalMinutes(historyItems: List<HistoryItem>): Int {
        return historyItems.sumOf { it.duration.inMinutes() * it.completion }.roundToInt()
    }

    private val HistoryItem.yearMonthDay
        get() = YearMonthDay.fromEpochMillis(startTime.millis)

    fun statValue(
        statType: StatType,
        yearMonth: YearMonth
    ) = when (statType) {
        StatType.TOTAL_PRACTICES -> historyItems().size.toString()
        StatType.MONTHLY_PRACTICES -> monthlyCount(historyItems(), yearMonth).toString()
        StatType.TOTAL_TIME_PRACTICED -> totalMinutes(historyItems()).durationString()
        StatType.MONTHLY_TIME_PRACTICED -> monthlyMinutes(
            historyItems(),
            yearMonth
        ).durationString()
        StatType.PRACTICE_STREAK -> currentStreak(historyItems()).toString()
        StatType.GOAL_STREAK -> weeklyGoalStreak(
            historyItems(),
            firstDayOfWeek(),
            weeklyGoal()
        ).toString()
    }

    fun statLabel(
        statType: StatType,
        yearMonth: YearMonth
    ) = when (statType) {
        StatType.TOTAL_PRACTICES -> Strings.totalPracticesLabel()
        StatType.MONTHLY_PRACTICES -> Strings.practicesInMonthLabel(yearMonth.monthName())
        StatType.TOTAL_TIME_PRACTICED -> Strings.totalTimePracticedLabel()
        StatType.MONTHLY_TIME_PRACTICED -> Strings.timePracticedInMonthLabel(yearMonth.monthName())
        StatType.PRACTICE_STREAK -> Strings.practiceStreak()
        StatType.GOAL_STREAK -> Strings.goalStreakLabel()
    }

    /**
     * Hours are truncated, so 125 minutes shows as 2 hours.
     */
    private fun Int.durationString(): String = if (this < 60) {
        Strings.minutesDuration(this)
    } else {
        Strings.hoursDuration(this / 60)
    }

    fun historyItems(): List<HistoryItem> {
        return StatsPage.isShowingAllAppTypes.let { showingAllAppTypes ->
            if (showingAllAppTypes) {
                HistoryUtil.getHistoryItems()
            } else {
                HistoryUtil.getHistoryItems().filter { it.appType == App.appType }
            }
        }
    }

    /**
     * A stored preference id wins; otherwise the manifest picks Monday or Sunday.
     */
    fun firstDayOfWeek(): FirstDayOfWeek {
        return (UserPrefs.get(Key.FirstDayOfWeekId)?.let {
            FirstDayOfWeek.getById(it)
        } ?: if (manifest().startWeekOnMonday) FirstDayOfWeek.MONDAY else FirstDayOfWeek.SUNDAY)
    }

    // Property form of firstDayOfWeek().
    val firstDayOfWeek get() = firstDayOfWeek()

    /**
     * Defaults to 3 when no goal is stored.
     */
    fun weeklyGoal() = UserPrefs.get(Key.WeeklyGoal) ?: 3
}
