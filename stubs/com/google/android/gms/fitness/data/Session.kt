// Stand-in for Google Fit's session: its start, end and activity, kept for the sessions client.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class Session private constructor(val startMillis: Long, val endMillis: Long, val activity: String?) {
    class Builder {
        private var startMillis = 0L
        private var endMillis = 0L
        private var activity: String? = null

        /**
         * The name and description are dropped here; the real session keeps both.
         */
        fun setName(name: String): Builder = this

        fun setDescription(description: String): Builder = this

        fun setStartTime(time: Long, unit: TimeUnit): Builder = apply { startMillis = unit.toMillis(time) }

        fun setEndTime(time: Long, unit: TimeUnit): Builder = apply { endMillis = unit.toMillis(time) }

        fun setActivity(activity: String): Builder = apply { this.activity = activity }

        fun build(): Session = Session(startMillis, endMillis, activity)
    }
}
