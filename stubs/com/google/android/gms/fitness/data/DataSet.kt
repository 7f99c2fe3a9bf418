// Stand-in for Google Fit's data set. Nothing reads it back, so the builder keeps nothing.
package com.google.android.gms.fitness.data

class DataSet private constructor() {
    class Builder internal constructor() {
        fun add(dataPoint: DataPoint): Builder = this

        fun build(): DataSet = DataSet()
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource): Builder = Builder()
    }
}
