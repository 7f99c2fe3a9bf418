// Stand-in for Google Fit's session. Nothing reads a session back, so the builder keeps nothing.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class Session private constructor() {
    class Builder {
        fun setName(name: String): Builder = this

        fun setDescription(description: String): Builder = this

        fun setStartTime(time: Long, unit: TimeUnit): Builder = this

        fun setEndTime(time: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: String): Builder = this

        fun build(): Session = Session()
    }
}
