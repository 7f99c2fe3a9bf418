// Stand-in for Google Fit's session insert request: it keeps the session; the data sets are not
// read back, so it keeps none of them.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session

class SessionInsertRequest private constructor(val session: Session) {
    class Builder {
        private lateinit var session: Session

        fun setSession(session: Session): Builder = apply { this.session = session }

        fun addDataSet(dataSet: DataSet): Builder = this

        fun build(): SessionInsertRequest = SessionInsertRequest(session)
    }
}
