/*
 * Offers Sunday or Monday as a selectable week start, with ids 0 and 1 and labels from Strings.
 */
package com.evradex.client

enum class FirstDayOfWeek(override val id: Int) : Selectable {
    SUNDAY(0),
    MONDAY(1),
    ;
    override val label: String
        get() = when (this) {
            SUNDAY -> Strings.sunday()
            MONDAY -> Strings.monday()
        }

    companion object : SelectableCompanion<FirstDayOfWeek>(FirstDayOfWeek.values())
}
