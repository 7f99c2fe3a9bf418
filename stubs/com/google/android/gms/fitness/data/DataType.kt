// Stand-in for Google Fit's data types.
package com.google.android.gms.fitness.data

class DataType private constructor() {
    companion object {
        /** Activity, duration and number of segments. */
        @JvmField
        val AGGREGATE_ACTIVITY_SUMMARY = DataType()
    }
}
