// Stand-in for Google Fit's session insert request. Nothing reads it back, so the builder keeps nothing.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session

class SessionInsertRequest private constructor() {
    class Builder {
        fun setSession(session: Session): Builder = this

        fun addDataSet(dataSet: DataSet): Builder = this

        fun build(): SessionInsertRequest = SessionInsertRequest()
    }
}
