/*
 * Request sending a survey answer choice, with both integer ids converted to decimal strings for
 * the parameter map.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordSurveyAnswerRequest(surveyId: Int, answerId: Int) : Request() {
    override val parameterMap: Map<String, String> = mapOf(
        "surveyId" to surveyId.toString(),
        "answerId" to answerId.toString()
    )

    override val url: String
        get() = MANIFEST.recordSurveyAnswerUrl
}
