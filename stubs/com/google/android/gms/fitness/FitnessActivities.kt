// Stand-in for Google Fit's activity names.
package com.google.android.gms.fitness

object FitnessActivities {
    const val YOGA = "yoga"
    const val HIGH_INTENSITY_INTERVAL_TRAINING = "high_intensity_interval_training"
    const val AEROBICS = "aerobics"
    const val MEDITATION = "meditation"
}
