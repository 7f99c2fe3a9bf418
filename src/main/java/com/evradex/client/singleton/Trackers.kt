/*
 * Writes finished practices to Google Fit as sessions and runs the permission request for it; the
 * Apple Health flag is always false. A permission request stores a completion and opens the
 * permission screen with a fixed request code. onActivityResult then calls and clears that
 * completion when a result with that code arrives. recordPractice maps the app type to a
 * description and a Fit activity. It inserts a session with one activity-summary data point only
 * when permissions and a last signed-in account are both present.
 */
package com.evradex.client.singleton

import android.app.Activity.RESULT_OK
import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.AppType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessActivities
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.OnFailureListener
import java.util.concurrent.TimeUnit

object Trackers : TrackersInterface {
    private const val GOOGLE_FIT_REQUEST_CODE = 17920
    /**
     * Non-null only between a request and its activity result; a second request in that window
     * fails the check.
     */
    private var googleFitPermissionsCompletion: ((Boolean) -> Unit)? = null

    override val hasAppleHealthPermissions: Boolean
        get() = false

    val isGoogleFitAvailable: Boolean
        get() {
            val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
            // Play services count as available only for result 0, the library's success code.
            return (result == 0)
        }

    /**
     * Google Fit
     */

    val hasGoogleFitPermissions: Boolean
        get() {
            // Without Play services, no account is checked and the answer is false.
            if (!isGoogleFitAvailable) {
                return false
            }
            val account = GoogleSignIn.getLastSignedInAccount(activity)
            return GoogleSignIn.hasPermissions(account, Fitness.SCOPE_ACTIVITY_READ_WRITE)
        }

    override fun requestGoogleFitPermissions(completion: (Boolean) -> Unit) {
        // Throws IllegalStateException if Fit is unavailable or a request is already pending.
        check(isGoogleFitAvailable)
        check(googleFitPermissionsCompletion == null)
        googleFitPermissionsCompletion = completion
        GoogleSignIn.requestPermissions(
                activity,
                GOOGLE_FIT_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(activity),
                Fitness.SCOPE_ACTIVITY_READ_WRITE
        )
    }

    /**
     * Activity results
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == GOOGLE_FIT_REQUEST_CODE) {
            // Throws if no request is pending for this code. Only RESULT_OK reports true;
            // cancelling or any other result reports false.
            googleFitPermissionsCompletion!!(resultCode == RESULT_OK)
            googleFitPermissionsCompletion = null
        }
    }

    override fun recordPractice(name: String, startTime: Duration, duration: Duration) {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        // Both when expressions have a branch for every AppType and no else, so a new type needs a
        // branch in each.
        val activityName = when (App.appType) {
            AppType.ORIGINAL -> Strings.yoga()
            AppType.INTRO -> Strings.yoga()
            AppType.HIIT -> Strings.hiit()
            AppType.SEVEN -> Strings.hiit()
            AppType.PRENATAL -> Strings.yoga()
            AppType.BARRE -> Strings.barre()
            AppType.MEDITATION -> Strings.meditationAppName()
        }
        val activityType = when (App.appType) {
            AppType.ORIGINAL -> FitnessActivities.YOGA
            AppType.INTRO -> FitnessActivities.YOGA
            AppType.HIIT -> FitnessActivities.HIGH_INTENSITY_INTERVAL_TRAINING
            AppType.SEVEN -> FitnessActivities.HIGH_INTENSITY_INTERVAL_TRAINING
            AppType.PRENATAL -> FitnessActivities.YOGA
            AppType.BARRE -> FitnessActivities.AEROBICS
            AppType.MEDITATION -> FitnessActivities.MEDITATION
        }
        // Without permissions or a signed-in account, nothing is recorded and nothing is logged.
        if (hasGoogleFitPermissions && account != null) {
            // The session spans startTime to startTime + duration, converted to milliseconds.
            val endTime = startTime + duration
            val session = Session.Builder()
                    .setName(name)
                    .setDescription(activityName)
                    .setStartTime(startTime.toMillis(), TimeUnit.MILLISECONDS)
                    .setEndTime(endTime.toMillis(), TimeUnit.MILLISECONDS)
                    .setActivity(activityType)
                    .build()
            val dataSource = DataSource.Builder()
                    .setAppPackageName(activity)
                    .setType(0)
                    .setDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .build()
            val dataSet = DataSet.builder(dataSource)
                    .add(
                            DataPoint.builder(dataSource)
                                    .setTimeInterval(startTime.toMillis(), endTime.toMillis(), TimeUnit.MILLISECONDS)
                                    .setIntValues(100, duration.toMillis().toInt(), 1)
                                    .build()
                    )
                    .build()
            val client = Fitness.getSessionsClient(activity, account)
            val request = SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(dataSet)
                    .build()
            // Insertion runs asynchronously and only failures are handled. They are logged through
            // Logger.logError, so they also count toward its limit on errors sent to the server.
            client.insertSession(request)
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            Logger.logError("Failed to save practice to Google Fit:\n ${e.localizedMessage}")
                        }
                    })
        }
    }
}
