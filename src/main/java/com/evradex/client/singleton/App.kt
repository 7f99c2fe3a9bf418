package com.evradex.client.singleton

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.evradex.Duration
import com.evradex.seconds
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.Request
import com.evradex.client.api.decodeManifest
import com.evradex.client.api.getManifestUrl
import com.evradex.client.api.PracticeRequest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifestInitialized
import kotlin.reflect.KClass

/**
 * The app as the shared code sees it: navigation between screens, alerts, the manifest and the
 * signed-in user.
 */
object App : AppHelperInterface {
    val appType: AppType
        get() = AppType.valueOf(activity.appType)

    val platform = Platform.ANDROID

    val isDebug: Boolean
        get() = activity.debug

    private val handler = Handler(Looper.getMainLooper())
    private val whenReadyActions = mutableListOf<() -> Unit>()

    fun onCreate() {
        Logger.onCredChanged()
    }

    /**
     * The manifest URL can be pointed elsewhere with the system property manifestUrl.
     */
    private class ManifestRequest : Request() {
        override val url: String = System.getProperty("manifestUrl") ?: getManifestUrl()
        override val parameterMap: Map<String, String?> = emptyMap()
    }

    /**
     * Loads the manifest into MANIFEST and then calls onLoaded. When the backend can't be reached,
     * the network error alert offers to try again.
     */
    fun fetchManifest(onLoaded: () -> Unit) {
        Network.send(ManifestRequest()) { response ->
            if (response == null) {
                showNetworkError { fetchManifest(onLoaded) }
            } else {
                MANIFEST = decodeManifest(response)
                MANIFEST.cred?.let { saveCredential(it) }
                onLoaded()
                whenReadyActions.toList().forEach { it() }
                whenReadyActions.clear()
            }
        }
    }

    /**
     * Runs the action once the manifest has loaded: now, if it already has.
     */
    fun whenReady(action: () -> Unit) {
        if (manifestInitialized()) action() else whenReadyActions.add(action)
    }

    fun getCredential(): String? = UserPrefs.getString(Key.Credential)

    fun saveCredential(cred: String) {
        UserPrefs.setString(Key.Credential, cred)
        Logger.onCredChanged()
    }

    fun getUserId(): String? = if (manifestInitialized()) MANIFEST.userId else null

    /**
     * Clears the signed-in user, as on log out.
     */
    fun reset() {
        UserPrefs.remove(Key.Credential)
        Logger.onCredChanged()
    }

    /**
     * Leaves the login screen without signing in.
     */
    fun continueAsGuest() = popViewController()

    fun reportMissingEmailView() = Logger.logError("Login email view missing on back")

    fun pushViewController(vc: ViewController) = activity.pushViewController(vc)

    /**
     * Removes the top screen; then runs once the one below shows.
     */
    fun popViewController(then: () -> Unit = {}) {
        activity.popViewController()
        runAfter(0.3.seconds, then)
    }

    /**
     * Removes every screen above the top-most one of the given class.
     */
    fun popTo(kClass: KClass<out ViewController>) = activity.unwindToViewController(kClass.java.simpleName)

    fun getViewController(kClass: KClass<out ViewController>) = activity.getViewController(kClass.java.simpleName)

    override fun alert(title: String?, message: String, negativeButton: AlertAction?, positiveButton: AlertAction) =
        pushViewController(AlertViewController(title, message, negativeButton, positiveButton))

    /**
     * An alert with one OK button; onDismiss runs after it closes.
     */
    fun showMessage(message: String, title: String? = null, onDismiss: () -> Unit = {}) =
        alert(title, message, null, AlertAction(Strings.ok, onDismiss))

    fun showNetworkError(onDismiss: () -> Unit = {}) = showMessage(Strings.networkErrorMessage, onDismiss = onDismiss)

    /**
     * Shows the membership offer; onPop runs when the user leaves it.
     */
    override fun goToPurchase(onPop: () -> Unit) = pushViewController(PurchaseViewController(onPop = onPop))

    /**
     * Generates a practice from the chosen settings and plays it.
     */
    fun startNewPractice() = pushViewController(LoadingViewController(NewPracticePage.generateRequest()))

    fun startPractice(sequenceId: String, playlistTypeId: Int?, visualTypeId: Int) =
        pushViewController(LoadingViewController(PracticeRequest(sequenceId, playlistTypeId, visualTypeId)))

    /**
     * A practice shared by link: kept until the start screen offers it.
     */
    fun handleSequenceId(sequenceId: String) {
        UserPrefs.setString(Key.LinkedSequenceId, sequenceId)
        if (getViewController(StartViewController::class) != null) {
            StartViewController.promptLinkedPractice(sequenceId) { UserPrefs.remove(Key.LinkedSequenceId) }
        }
    }

    /**
     * A push notification opens the manifest's page for it, if any, and refreshes the app.
     */
    fun handleNotification() {
        Logger.logEvent("notification_opened")
        fetchManifest {
            MANIFEST.pushNotificationOpenUrl?.let { openUrl(it) }
        }
    }

    fun share(sequenceId: String) {
        val text = (MANIFEST.shareUrl ?: "") + sequenceId
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, Strings.share))
    }

    /**
     * Opens the first of the URLs that something on the device can open.
     */
    fun openUrls(urls: List<String>) {
        val intent = urls.map { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            .firstOrNull { it.resolveActivity(activity.packageManager) != null }
        intent?.let { activity.startActivity(it) } ?: urls.firstOrNull()?.let { openUrl(it) }
    }

    /**
     * Closes the alert on top, if an alert is on top, then runs the tapped button's action.
     */
    fun closeAlert(then: () -> Unit) {
        if (activity.getViewControllers().lastOrNull() is AlertViewController) popViewController()
        runAfter(0.3.seconds) { then() }
    }

    fun runAfter(delay: Duration, action: () -> Unit) {
        handler.postDelayed({ if (activity.isActive) action() }, delay.millis)
    }

    fun cancelDelayedActions() = handler.removeCallbacksAndMessages(null)

    fun openUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun hideKeyboard() {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity.currentFocus?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun isPracticeInProgress() = activity.getViewController("PlaybackViewController") != null

    private var mediaSession: MediaSession? = null

    /**
     * Before a practice plays: the volume keys set the media volume.
     */
    fun prepareForPlayback() {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * Lets headsets, the lock screen and other devices play, pause, seek (seconds) and step.
     */
    fun setRemoteControls(play: () -> Unit, pause: () -> Unit, seek: (Double) -> Unit, next: () -> Unit, previous: () -> Unit) {
        mediaSession?.release()
        mediaSession = MediaSession(activity, "practice").apply {
            setCallback(object : MediaSession.Callback() {
                override fun onPlay() = play()
                override fun onPause() = pause()
                override fun onSeekTo(pos: Long) = seek(pos / 1000.0)
                override fun onSkipToNext() = next()
                override fun onSkipToPrevious() = previous()
            })
            isActive = true
        }
    }

    /**
     * Keeps the screen on while a practice plays.
     */
    fun setPlaybackActive(active: Boolean) {
        if (active) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Tells the lock screen and other devices whether the practice plays, where it is and how long.
     */
    fun updateNowPlaying(playing: Boolean, position: Duration, duration: Duration) {
        mediaSession?.setMetadata(MediaMetadata.Builder().putLong(MediaMetadata.METADATA_KEY_DURATION, duration.millis).build())
        mediaSession?.setPlaybackState(
            PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_SEEK_TO or PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                .setState(if (playing) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED, position.millis, 1f)
                .build()
        )
    }

    /**
     * Applies the top screen's orientation and full-screen mode again, as after a dialog.
     */
    fun refresh() = activity.updateFullscreen()

    fun exitToWebsite() = openUrl(MANIFEST.webVersionUrl)

    /**
     * After a practice: the remote controls go, and the screen may turn off again.
     */
    fun onPracticeExited() {
        mediaSession?.release()
        mediaSession = null
        setPlaybackActive(false)
        activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
    }

    /**
     * Back on the first page of the start screen leaves the app.
     */
    fun exitApp() = activity.finish()

    fun log(message: String) = Logger.logEvent(message)
}
