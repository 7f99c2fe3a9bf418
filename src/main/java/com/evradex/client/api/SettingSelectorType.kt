/*
 * The kinds of setting a selector can choose, used by SettingSelectorValue and by the
 * SequenceSettingType alias.
 */
package com.evradex.client.api

/**
 * Serialized by constant name, so renaming a constant changes the wire value and breaks decoding.
 */
enum class SettingSelectorType {
    CATEGORY,
    LEVEL,
    PACE,
    LENGTH,
    PLAYLIST_TYPE,
    SAVASANA_LENGTH,
    VERBOSITY,
    FOCUS_AREA,
    VISUAL_TYPE,
    VOICE_ACTOR,
    INTERVAL_LENGTH,
    RECOVERY_LENGTH,
    UPPER_BODY_LEVEL,
    LOWER_BODY_LEVEL,
    CORE_LEVEL,
    MIX,
    HAS_CHAIR,
    HAS_RESISTANCE_BANDS,
    HAS_DUMBBELLS,
    GUIDANCE_AMOUNT,
    LONGEST_SILENCE,
    TRIMESTER,
    CIRCUITS,
    WARMUP,
    COOLDOWN,
    SUN_SALUTATIONS,
    MEDITATION_THEME,
}

// The name most of the app uses for this enum.
typealias SequenceSettingType = SettingSelectorType
