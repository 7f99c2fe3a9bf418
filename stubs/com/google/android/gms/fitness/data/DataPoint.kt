// Stand-in for Google Fit's data point. Nothing reads it back, so the builder keeps nothing.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class DataPoint private constructor() {
    class Builder internal constructor() {
        fun setTimeInterval(start: Long, end: Long, unit: TimeUnit): Builder = this

        fun setIntValues(vararg values: Int): Builder = this

        fun build(): DataPoint = DataPoint()
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource): Builder = Builder()
    }
}
