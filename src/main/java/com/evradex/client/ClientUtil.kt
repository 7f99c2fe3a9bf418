package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

val bullet = "\u2022" + Char(65038) // U+2022 is the bullet character, followed by variation selector-15

/**
 * Each of these when blocks has no else branch, so adding an AppType breaks compilation until
 * every mapping here handles it.
 */
fun AppType.icon(): Image = when (this) {
    AppType.INTRO -> Images.introIcon()
    AppType.ORIGINAL -> Images.originalIcon()
    AppType.BARRE -> Images.barreIcon()
    AppType.HIIT -> Images.hiitIcon()
    AppType.PRENATAL -> Images.prenatalIcon()
    AppType.SEVEN -> Images.sevenIcon()
    AppType.MEDITATION -> Images.meditationIcon()
}
fun AppType.badgeIcon(): Image = when (this) {
    AppType.INTRO -> Images.introBadge()
    AppType.ORIGINAL -> Images.originalBadge()
    AppType.BARRE -> Images.barreBadge()
    AppType.HIIT -> Images.hiitBadge()
    AppType.PRENATAL -> Images.prenatalBadge()
    AppType.SEVEN -> Images.sevenBadge()
    AppType.MEDITATION -> Images.meditationBadge()
}
fun AppType.displayName(): String = when (this) {
    AppType.INTRO -> Strings.introAppName()
    AppType.ORIGINAL -> Strings.originalAppName()
    AppType.BARRE -> Strings.barreAppName()
    AppType.HIIT -> Strings.hiitAppName()
    AppType.PRENATAL -> Strings.prenatalAppName()
    AppType.SEVEN -> Strings.sevenAppName()
    AppType.MEDITATION -> Strings.meditationAppName()
}
/**
 * Same as displayName except PRENATAL, which uses its shorter string.
 */
fun AppType.shortDisplayName(): String = when (this) {
    AppType.INTRO -> Strings.introAppName()
    AppType.ORIGINAL -> Strings.originalAppName()
    AppType.BARRE -> Strings.barreAppName()
    AppType.HIIT -> Strings.hiitAppName()
    AppType.PRENATAL -> Strings.prenatalShortAppName()
    AppType.SEVEN -> Strings.sevenAppName()
    AppType.MEDITATION -> Strings.meditationAppName()
}


/**
 * Exhaustive over SequenceSettingType, so a new selector type must be given an icon here before it
 * compiles. Several types share one icon by listing them in a single branch; the trailing comma
 * before -> is valid Kotlin.
 */
fun SequenceSettingType.icon(): Image = when (this) {
    SequenceSettingType.LENGTH,
    SequenceSettingType.INTERVAL_LENGTH,
    SequenceSettingType.RECOVERY_LENGTH,
        -> Images.lengthIcon
    SequenceSettingType.FOCUS_AREA,
    SequenceSettingType.MIX,
    SequenceSettingType.MEDITATION_THEME,
    SequenceSettingType.HAS_CHAIR,
    SequenceSettingType.HAS_RESISTANCE_BANDS,
    SequenceSettingType.HAS_DUMBBELLS,
        -> Images.genericSettingIcon()
    SequenceSettingType.CATEGORY -> Images.categoryIcon
    SequenceSettingType.LEVEL,
    SequenceSettingType.UPPER_BODY_LEVEL,
    SequenceSettingType.LOWER_BODY_LEVEL,
    SequenceSettingType.CORE_LEVEL,
        -> Images.levelIcon
    SequenceSettingType.SAVASANA_LENGTH -> Images.savasanaLengthIcon()
    SequenceSettingType.VOICE_ACTOR -> Images.voiceActorIcon()
    SequenceSettingType.PACE -> Images.paceIcon
    SequenceSettingType.PLAYLIST_TYPE -> Images.playlistTypeIcon()
    SequenceSettingType.VISUAL_TYPE -> Images.visualTypeIcon()
    SequenceSettingType.VERBOSITY -> Images.verbosityIcon()
    SequenceSettingType.GUIDANCE_AMOUNT -> Images.guidanceAmountIcon()
    SequenceSettingType.LONGEST_SILENCE -> Images.longestSilenceIcon()
    SequenceSettingType.TRIMESTER -> Images.trimesterIcon()
    SequenceSettingType.CIRCUITS -> Images.circuitsIcon()
    SequenceSettingType.WARMUP,
    SequenceSettingType.SUN_SALUTATIONS,
        -> Images.warmupIcon()
    SequenceSettingType.COOLDOWN -> Images.cooldownIcon()
}
