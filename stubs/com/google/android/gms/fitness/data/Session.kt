// Stand-in for Google Fit's session: what the builder is given, kept for the sessions client.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class Session private constructor(
    val name: String?,
    val description: String?,
    val startMillis: Long,
    val endMillis: Long,
    val activity: String?,
) {
    class Builder {
        private var name: String? = null
        private var description: String? = null
        private var startMillis = 0L
        private var endMillis = 0L
        private var activity: String? = null

        fun setName(name: String): Builder = apply { this.name = name }

        fun setDescription(description: String): Builder = apply { this.description = description }

        fun setStartTime(time: Long, unit: TimeUnit): Builder = apply { startMillis = unit.toMillis(time) }

        fun setEndTime(time: Long, unit: TimeUnit): Builder = apply { endMillis = unit.toMillis(time) }

        fun setActivity(activity: String): Builder = apply { this.activity = activity }

        fun build(): Session = Session(name, description, startMillis, endMillis, activity)
    }
}
