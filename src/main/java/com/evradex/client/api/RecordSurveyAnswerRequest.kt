package com.evradex.client.api

import com.evradex.client.manifest

class RecordSurveyAnswerRequest(surveyId: Int, answerId: Int) : Request() {
    /**
     * Both ids are sent as decimal strings, so no entry can be null.
     */
    override val params: Map<String, String> = mapOf(
        "surveyId" to surveyId.toString(),
        "answerId" to answerId.toString()
    )

    override val endpoint: String
        get() = manifest().endpoints().recordSurveyAnswer()
}
