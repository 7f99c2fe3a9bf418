@file:JvmName("StatsPageKt")

package com.evradex.client.controllers.start

import com.evradex.client.CalendarHelper
import com.evradex.client.YearMonth

/**
 * The month the stats page shows; it starts at the current month.
 */
internal var statsYearMonth: YearMonth = CalendarHelper.today.yearMonth()

/**
 * Whether stats count the practices of every app type; off at first, so only this app's count.
 */
internal var statsShowAllAppTypes = false
