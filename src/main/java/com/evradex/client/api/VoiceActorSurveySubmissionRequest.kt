package com.evradex.client.api

import com.evradex.client.manifest

class VoiceActorSurveySubmissionRequest : Request() {
    override val path
        get() = manifest.api().voiceActorSurveySubmission()

    /**
     * A var, so callers can swap in the submitted map after construction.
     */
    override var parameters = mapOf<String, String>()
}
