package com.evradex

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeIndexTest {
    /**
     * The player finds the pose and the song at a time as the last start at or before it; times
     * before the first start, and empty lists, give the first.
     */
    @Test
    fun indexForTimeFindsTheLastStartAtOrBeforeTheTime() {
        val starts = listOf(0.seconds, 30.seconds, 90.seconds)
        assertEquals(listOf(0, 1, 1, 2, 0), listOf(10, 30, 89.9, 500, -1).map { starts.indexForTime(it.seconds) })
        assertEquals(0, emptyList<Duration>().indexForTime(5.seconds))
    }
}
