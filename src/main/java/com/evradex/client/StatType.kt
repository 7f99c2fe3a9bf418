/*
 * Lists the statistics the stats page can show, each with a fixed id and a localized title; the
 * companion is built from all values.
 */
package com.evradex.client

enum class StatType(
    override val id: Int
) : Selectable {
    TOTAL_PRACTICES(0),
    MONTHLY_PRACTICES(1),
    TOTAL_TIME_PRACTICED(2),
    MONTHLY_TIME_PRACTICED(3),
    GOAL_STREAK(4),
    PRACTICE_STREAK(5);

    override val label
        get() = when (this) {
            TOTAL_PRACTICES -> Strings.totalPracticesTitle()
            MONTHLY_PRACTICES -> Strings.monthlyPracticesTitle()
            TOTAL_TIME_PRACTICED -> Strings.totalTimePracticedTitle()
            MONTHLY_TIME_PRACTICED -> Strings.monthlyTimePracticedTitle()
            GOAL_STREAK -> Strings.goalStreakTitle()
            PRACTICE_STREAK -> Strings.practiceStreak()
        }

    companion object : SelectableCompanion<StatType>(values())
}
