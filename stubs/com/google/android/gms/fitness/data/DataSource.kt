// Stand-in for Google Fit's data source. Nothing reads it back, so the builder keeps nothing.
package com.google.android.gms.fitness.data

import android.content.Context

class DataSource private constructor() {
    class Builder {
        fun setAppPackageName(context: Context): Builder = this

        fun setType(type: Int): Builder = this

        fun setDataType(dataType: DataType): Builder = this

        fun build(): DataSource = DataSource()
    }
}
