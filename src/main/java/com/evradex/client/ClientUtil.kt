/*
 * Maps AppType and SettingSelectorType values to images and display strings through exhaustive
 * when expressions. A new enum constant therefore fails to compile until every mapping names a
 * resource for it. The file also defines the bullet text.
 */
package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

val bullet = "\u2022" + Char(65038) // U+2022 is the bullet character, followed by variation selector-15

/**
 * Gives one image per app type, separate from the badge image that badgeIcon returns.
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
/**
 * Gives the full name for every app type, and shortDisplayName reuses most of these names.
 */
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
 * Matches displayName except for PRENATAL, which takes its own short name string.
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
 * Several selector types share an icon: the three length types, LEVEL with the three body-area
 * levels, and WARMUP with SUN_SALUTATIONS. The focus, mix, theme and equipment types fall back to
 * the generic icon. Some icons are read as properties and others are built by calls.
 */
fun SettingSelectorType.icon(): Image = when (this) {
    SettingSelectorType.LENGTH,
    SettingSelectorType.INTERVAL_LENGTH,
    SettingSelectorType.RECOVERY_LENGTH,
        -> Images.lengthIcon
    SettingSelectorType.FOCUS_AREA,
    SettingSelectorType.MIX,
    SettingSelectorType.MEDITATION_THEME,
    SettingSelectorType.HAS_CHAIR,
    SettingSelectorType.HAS_RESISTANCE_BANDS,
    SettingSelectorType.HAS_DUMBBELLS,
        -> Images.genericSettingIcon()
    SettingSelectorType.CATEGORY -> Images.categoryIcon
    SettingSelectorType.LEVEL,
    SettingSelectorType.UPPER_BODY_LEVEL,
    SettingSelectorType.LOWER_BODY_LEVEL,
    SettingSelectorType.CORE_LEVEL,
        -> Images.levelIcon
    SettingSelectorType.SAVASANA_LENGTH -> Images.savasanaLengthIcon()
    SettingSelectorType.VOICE_ACTOR -> Images.voiceActorIcon()
    SettingSelectorType.PACE -> Images.paceIcon
    SettingSelectorType.PLAYLIST_TYPE -> Images.playlistTypeIcon()
    SettingSelectorType.VISUAL_TYPE -> Images.visualTypeIcon()
    SettingSelectorType.VERBOSITY -> Images.verbosityIcon()
    SettingSelectorType.GUIDANCE_AMOUNT -> Images.guidanceAmountIcon()
    SettingSelectorType.LONGEST_SILENCE -> Images.longestSilenceIcon()
    SettingSelectorType.TRIMESTER -> Images.trimesterIcon()
    SettingSelectorType.CIRCUITS -> Images.circuitsIcon()
    SettingSelectorType.WARMUP,
    SettingSelectorType.SUN_SALUTATIONS,
        -> Images.warmupIcon()
    SettingSelectorType.COOLDOWN -> Images.cooldownIcon()
}
