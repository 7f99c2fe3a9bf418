/*
 * Supplies the stats page with its stat value, label, month and weekly progress text, and handles
 * the user actions that change them. The month and the all-app-types flag are top-level variables,
 * so they stay set for the life of the process, while the stat type, the first day of the week and
 * the weekly goal are stored in UserPrefs. Each action logs an event, changes the state and has
 * the view refresh. The selector actions push a SelectorViewController, and its selection callback
 * does the saving.
 */
package com.evradex.client.controllers.start

import com.evradex.client.CalendarHelper
import com.evradex.client.FirstDayOfWeek
import com.evradex.client.StatType
import com.evradex.client.StatsUtil
import com.evradex.client.Strings
import com.evradex.client.YearMonth
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StatsPageView

/**
 * The month the stats page shows; it starts at the current month.
 */
internal var statsYearMonth: YearMonth = CalendarHelper.today.yearMonth()

/**
 * Whether stats count the practices of every app type; off at first, so only this app's count.
 */
internal var statsShowAllAppTypes = false

object StatsPage : Page {
    private lateinit var internalView: StatsPageView

    override val view: StatsPageView
        get() = internalView

    init {
        // The view is created once, when the object is first initialized.
        internalView = StatsPageView()
    }

    /**
     * Stored as an id in UserPrefs; when no id is stored, or the lookup yields null,
     * TOTAL_PRACTICES is used.
     */
    private var statType: StatType
        get() = UserPrefs.get(Key.StatTypeId)?.let { StatType.getById(it) } ?: StatType.TOTAL_PRACTICES
        set(value) {
            UserPrefs.set(Key.StatTypeId, value.id)
        }

    override val shouldDisplay: Boolean
        get() = manifest().hasStatsPage

    override val title: String
        get() = manifest().statsTitle

    override fun refreshPage() = view.updateViews()

    val statsValue: String
        get() = StatsUtil.statValue(statType, yearMonth)

    val statsLabel: String
        get() = StatsUtil.statLabel(statType, yearMonth)

    val yearMonth: YearMonth
        get() = statsYearMonth

    val isShowingAllAppTypes: Boolean
        get() = statsShowAllAppTypes

    // Read-write form of isShowingAllAppTypes and setShowingAllAppTypes.
    var showingAllAppTypes: Boolean
        get() = isShowingAllAppTypes
        /**
         * Without the JvmName, this setter would compile to a JVM method with the same signature
         * as setShowingAllAppTypes(Boolean) and clash with it.
         */
        @JvmName("updateShowingAllAppTypes") set(value) = setShowingAllAppTypes(value)

    val goalLabel: String
        get() = Strings.goalLabel

    val dateRangeText: String
        get() = "${StatsUtil.thisWeekCount()} / ${StatsUtil.weeklyGoal()}"

    fun decrementMonth() {
        Logger.log("history_decrement_month")
        // The month is moved by one each call, with no lower bound, and the view is refreshed to
        // show it.
        statsYearMonth = statsYearMonth.previousMonth()
        view.refresh()
    }

    fun incrementMonth() {
        Logger.log("history_increment_month")
        // No upper bound either, so months after the current one can be shown.
        statsYearMonth = statsYearMonth.nextMonth()
        view.refresh()
    }

    fun setShowingAllAppTypes(value: Boolean) {
        // Setting the value it already has does nothing: it neither logs nor refreshes.
        if (statsShowAllAppTypes != value) {
            Logger.logEvent("stats_update_display_all_app_types", mapOf("value" to value))
            statsShowAllAppTypes = value
            view.updateViews()
        }
    }

    fun statTypeSelectorClicked() {
        val title = Strings.statTypeTitle
        val message = Strings.statTypeMessage
        val options = StatType.selectorOptions
        // Read before pushing, so the selector opens with the current type marked.
        val statTypeId = statType.id

        App.pushViewController(
            SelectorViewController(
                options = options,
                onOptionSelected = { value ->
                    Logger.logEvent(
                        "history_stat_type_updated", mapOf(
                            "id" to value,
                            "type" to StatType.getById(value),
                        ),
                    )
                    statType = StatType.getById(value)
                    view.updateViews()
                },
                selectedId = statTypeId,
                title = title,
                message = message
            )
        )
    }

    fun calendarSelectWeekStart() {
        val title = Strings.firstDayOfWeekTitle
        val options = FirstDayOfWeek.selectorOptions
        val selectedOption = StatsUtil.firstDayOfWeek

        App.pushViewController(
            SelectorViewController(
                options = options,
                onOptionSelected = { value ->
                    Logger.logEvent("history_updated_first_day_of_week", mapOf("value" to value))
                    UserPrefs.set(Key.FirstDayOfWeekId, value)
                    view.updateViews()
                },
                selectedId = selectedOption.id,
                title = title
            )
        )
    }

    fun weeklyGoalSelectorClicked() {
        val title = Strings.weeklyGoalTitle
        val message = Strings.weeklyGoalMessage
        // Goals from 1 through 30 are offered, and each option's id equals its number, so the
        // selected id is saved directly as the goal.
        val options = (1..30).map { SelectorOption(it, "$it") }
        val weeklyGoal = StatsUtil.weeklyGoal()
        App.pushViewController(
            SelectorViewController(
                options = options,
                onOptionSelected = { value ->
                    Logger.logEvent("weekly_goal_updated", mapOf("value" to value))
                    UserPrefs.set(Key.WeeklyGoal, value)
                    view.updateViews()
                },
                selectedId = weeklyGoal,
                title = title,
                message = message
            )
        )
    }
}
