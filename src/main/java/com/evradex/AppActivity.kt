/*
 * Runs the app in one activity that keeps a stack of view controllers, fading each pushed
 * controller's view into a single frame and fading unwound ones out. onCreate starts crash
 * reporting, Firebase, deferred app links and the billing service binding, then fetches the
 * manifest and pushes the first screen once it arrives. While a push or unwind animates, the
 * window ignores touches, and the top controller sets the orientation and system-bar flags through
 * updateFullscreen. Billing queries go through the bound service, whose reference is set and
 * cleared by the connection callbacks.
 */
package com.evradex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.vending.billing.IInAppBillingService
import com.crashlytics.android.Crashlytics
import com.evradex.client.MANIFEST
import com.evradex.client.MobileImages
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.ProductPeriod
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.AbstractActivity
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.CastHelper
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.NetworkHelper
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.UserPrefsHelper
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runInMain
import com.evradex.client.widget.BaseAnimation
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import org.json.JSONObject
import kotlin.math.max

class AppActivity : AbstractActivity() {
    override val images: MobileImages
        get() = AndroidImages

    override val appType: String
        get() = "PRENATAL"
    override val debug: Boolean
        get() = false
    override val versionCode: Int
        get() = 188
    override val versionName: String
        get() = "4.6.1"

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; the billing methods
     * below dereference it with !!, so they need the binding from onCreate to have completed.
     */
    var appBillingService: IInAppBillingService? = null
        private set
    private lateinit var viewControllerFrame: FrameLayout
    /**
     * The controller stack: the last element is the one on screen, and no two entries share a
     * class (pushViewController rejects duplicates).
     */
    private val viewControllers: MutableList<ViewController> = mutableListOf()

    override fun getViewControllers(): MutableList<ViewController> = viewControllers

    /**
     * onCreate already fetches the manifest, so the first onResume skips the refetch and later
     * resumes refresh it.
     */
    private var firstOpen = true

    override val defaultWebClientId: String
        get() = getString(R.string.default_web_client_id)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null) // Don't restore state

        // Sets the shared activity reference that the billing methods read packageName from.
        activity = this

        // Initialize Crashlytics
        Fabric.with(this, Crashlytics())

        FirebaseApp.initializeApp(this)

        // Facebook AppLink
        (com.facebook.applinks.AppLinkData.fetchDeferredAppLinkData(this) { appLinkData ->
            if (appLinkData != null) {
                Logger.logEvent("appLink ref ${appLinkData.ref}")
                Logger.logEvent("appLink refData ${appLinkData.refererData}")
                Logger.logEvent("appLink argBundle ${appLinkData.argumentBundle}")
                Logger.logEvent("appLink target ${appLinkData.targetUri}")
            }

            // getQueryParameter yields null for an absent campaign or channel, and that null is
            // passed on to saveAd as is.
            appLinkData?.targetUri?.let { uri ->
                Network.saveAd(uri.getQueryParameter("campaign"), uri.getQueryParameter("channel"))
            }
        })

        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        UserPrefsHelper.onCreate()

        NetworkHelper.onCreate()
        App.onCreate()
        // The first screen is pushed only after the manifest arrives: a MessageViewController when
        // the manifest carries a message, otherwise StartViewController.
        App.fetchManifest {
            Logger.logEvent("initial_manifest_fetched", mapOf("displayLoginOnStart" to MANIFEST.displayLoginOnStart))

            MANIFEST.message?.let {
                App.pushViewController(MessageViewController(MANIFEST.message!!, initial = true))
            } ?: App.pushViewController(StartViewController)

            // Reads the activity's current intent, so a launch intent carrying this extra triggers
            // notification handling once the first screen is queued.
            this@AppActivity.intent?.extras?.get("downDogNotificationDummyData")?.let {
                App.handleNotification()
            }
        }

        CastHelper.initialize()

        // Children are stacked in order: background image, centred progress bar, then the
        // controller frame on top of both.
        relativeLayout {
            imageView(getBackgroundImageResource()) {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = matchParent
            }

            progressBar {

            }.lparams(width = wrapContent, height = wrapContent) {
                centerInParent()
            }

            // Assigned here and nowhere else, so anything using viewControllerFrame must run after
            // onCreate has built this layout.
            viewControllerFrame = frameLayout {

            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = matchParent
            }
        }
    }

    /**
     * Only stores or clears the binder; nothing waits on it, so billing calls made before
     * connection find null.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            appBillingService = IInAppBillingService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            appBillingService = null
        }
    }

    override fun getProductPrice(period: ProductPeriod, productId: String, onSuccess: (price: String) -> Unit, onError: (Exception) -> Unit) {
        try {
            // LIFETIME products are one-time purchases ("inapp"); every other period is queried as
            // a subscription ("subs").
            val type = if (period == ProductPeriod.LIFETIME) "inapp" else "subs"
            appBillingService!!
                .getSkuDetails(
                    3,
                    activity.packageName,
                    type,
                    Bundle().apply {
                        putStringArrayList("ITEM_ID_LIST", arrayListOf(productId))
                    }
                )
                .getStringArrayList("DETAILS_LIST")
                ?.firstOrNull()
                ?.let {
                    // Only the first entry of DETAILS_LIST is parsed; when the list is missing or
                    // empty neither onSuccess nor onError is called.
                    val price = JSONObject(it).getString("price")
                    onSuccess(price)
                }
        } catch (e: Exception) {
            // Any failure, including an unconnected service hitting the !! above or malformed
            // JSON, goes to onError instead of propagating.
            onError(e)
        }
    }

    /**
     * Uses the same inapp/subs choice as getProductPrice; with no connected service the !! throws
     * to the caller.
     */
    override fun getBuyIntent(period: ProductPeriod, productId: String) =
        appBillingService!!.getBuyIntent(
            3,
            activity.packageName,
            productId,
            if (period == ProductPeriod.LIFETIME) "inapp" else "subs",
            null
        )

    override fun getPurchases(type: String): List<String> {
        val isBilling = appBillingService!!.getPurchases(
            3,
            activity.packageName,
            type,
            null
        )

        // A response without INAPP_PURCHASE_DATA_LIST yields an empty list, not null.
        return isBilling.getStringArrayList("INAPP_PURCHASE_DATA_LIST") ?: listOf()
    }

    override fun onDestroy() {
        // The reference is non-null only while connected, which is when unbind is done here.
        if (appBillingService != null) {
            unbindService(serviceConnection)
        }

        AppHelper.onDestroy()
        NetworkHelper.onDestroy()

        viewControllers.clear()
        // Clears the stack without calling onPopped on the controllers.
        viewControllerFrame.removeAllViews()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets onStart pass the newest intent.data to Branch.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Iterates a copy, so a controller that pushes or pops during onBackgrounded does not
        // change the list being walked.
        viewControllers.toList().forEach { it.onBackgrounded() }
    }

    override fun onResume() {
        super.onResume()

        updateFullscreen()

        viewControllers.forEach { it.onForegrounded() }

        if (firstOpen) {
            firstOpen = false
        } else {
            App.fetchManifest {}
        }

        AppEventsLogger.activateApp(application)
    }

    override fun onStart() {
        super.onStart()

        Branch.getInstance().initSession(
            { referringParams, error ->
                if (error != null) {
                    Logger.logError("Branch initialization error: ${error.message}")
                }

                // optString returns an empty string for a missing key, so saveAd gets "" rather
                // than null here.
                referringParams?.let {
                    Network.saveAd(
                        it.optString("~campaign"),
                        it.optString("~channel")
                    )
                }

                referringParams?.optString("sequenceId")?.let {
                    // For the same reason, a missing sequenceId arrives as "" and is filtered out
                    // by this check.
                    if (it != "") {
                        App.handleSequenceId(it)
                    }
                }
            },
            intent.data,
            this
        )
    }

    override fun getViewController(name: String): ViewController? {
        // Matches on the class's simple name; with duplicates barred by class there is at most one
        // match.
        return getViewControllers().firstOrNull { it::class.simpleName == name }
    }

    override fun popViewController() {
        // Index size - 2 is the controller under the top one: with 3 entries it unwinds to index
        // 1, removing only the top. With one entry the index is -1 and the range check in
        // unwindToViewController rejects it.
        unwindToViewController(getViewControllers().size - 2)
    }

    override fun unwindToViewController(name: String) {
        unwindToViewController(getViewControllers().indexOfFirst { it::class.simpleName == name })
    }

    override fun updateFullscreen() = runInMain {
        val visibleVC = viewControllers.lastOrNull()

        // EITHER leaves the current orientation and system-bar flags untouched.
        if (visibleVC?.orientation == Orientation.EITHER) {
            return@runInMain
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            requestedOrientation = if (visibleVC?.orientation == Orientation.LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE else
                ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        }

        // An empty stack gives a null orientation and takes the portrait branch. Landscape hides
        // the status and navigation bars, adding sticky immersive mode on KitKat and later.
        var flags = if (visibleVC?.orientation == Orientation.LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Portrait still lays content out behind the status bar with stable insets, but keeps
            // the bars visible.
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.decorView.systemUiVisibility = flags
    }

    private fun unwindToViewController(index: Int) {
        runInMain {
            // An unknown name gives index -1 from indexOfFirst and lands here: debug builds throw,
            // release builds do nothing.
            if (index < 0 || index > viewControllers.size - 1) {
                if (App.isDebug) {
                    throw RuntimeException("Attempt to unwind to invalid index $index ${viewControllers.size}")
                }
                return@runInMain
            }

            // Touches stay blocked until the fade-out finishes and onComplete clears this flag.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            val newVC = viewControllers[index]
            // For a stack [Start, A, B] and index 1, removedVCs is [B]. The stack shrinks
            // immediately, before the fade, so updateFullscreen and later pushes already see the
            // new top.
            val removedVCs = viewControllers.slice((index + 1) until viewControllers.size)
            viewControllers.removeAll(removedVCs)

            updateFullscreen()

            val views = removedVCs.map { it.view.view }

            val animation = BaseAnimation(
                duration = 0.25.seconds,
                update = { interpolatedTime ->
                    views.forEach { it.alpha = 1 - interpolatedTime }
                },
                onComplete = {
                    removedVCs.forEach { it.onPopped() }
                    views.forEach { viewControllerFrame.removeView(it) }

                    Logger.logScreenStart(newVC::class.java.simpleName)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // An alert closing leaves the screen beneath it as it was: that screen is not
                    // told it shows again, and the tapped button's action follows (App.closeAlert).
                    if (removedVCs.any { it !is AlertViewController }) newVC.onUnwind()
                }
            )

            // The animation runs on the whole frame, but its update only changes the removed
            // views' alpha.
            viewControllerFrame.startAnimation(animation)
        }
    }

    override fun onBackPressed() {
        // The top controller handles back; the default finish behaviour is never invoked, so an
        // empty stack makes back do nothing.
        viewControllers.lastOrNull()?.onBackClicked()
    }

    override fun pushViewController(vc: ViewController) = runInMain {
        // Duplicates are compared by class, not instance: a second instance of a class already on
        // the stack is rejected.
        if (viewControllers.any { it::class == vc::class }) {
            if (App.isDebug) {
                throw RuntimeException("Attempting to push duplicate ${vc::class.simpleName}")
            }
            return@runInMain
        }

        // Cleared in the fade-in end action, so input is blocked for the 250 ms fade.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        viewControllers.add(vc)

        updateFullscreen()

        val view = vc.view.view
        // Starts transparent and is added on top of the frame, then fades to fully opaque.
        view.alpha = 0f
        viewControllerFrame.addView(view)

        view
            .animate()
            .alpha(1f)
            .setDuration(250)
            .withEndAction {
                Logger.logScreenStart(vc::class.java.simpleName)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // The start screen is the root: an alert or message shown before it goes.
                if (vc is StartViewController) viewControllers.takeWhile { it !is StartViewController }.forEach {
                    // takeWhile builds a separate list, so removing from viewControllers inside
                    // this loop is allowed. For [Message, Start], Message is removed and popped
                    // once Start has faded in.
                    viewControllers.remove(it)
                    viewControllerFrame.removeView(it.view.view)
                    it.onPopped()
                }
                // Called last, after any controllers beneath the start screen have been removed.
                vc.onViewBecameVisible()
            }
            .start()
    }

    /**
     * Compares the larger screen dimension against 600 dp: a 360x592 dp screen counts as small, a
     * 411x731 dp screen does not.
     */
    override val isSmallPhone: Boolean
        get() = max(
            resources.configuration.screenHeightDp,
            resources.configuration.screenWidthDp
        ) < 600

    override val isActive: Boolean
        get() = !isFinishing && !isDestroyed

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are then forwarded to the login and purchase controllers' helpers, only if those
        // controllers are on the stack.
        Trackers.onActivityResult(requestCode, resultCode)

        (App.getViewController(LoginViewController::class) as LoginViewController?)?.helper?.onActivityResult(requestCode, resultCode, data)
        (App.getViewController(PurchaseViewController::class) as PurchaseViewController?)?.helper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every incoming message triggers the same handleNotification call; the message content is not
     * read.
     */
    class PushNotificationService : FirebaseMessagingService() {
        override fun onMessageReceived(remoteMessage: RemoteMessage) {
            App.handleNotification()
        }

        /**
         * Each refreshed token is forwarded to the server through Network.
         */
        override fun onNewToken(token: String) = Network.saveDeviceToken(token)
    }

    companion object {
        private val IMAGE_RESOURCES = listOf(
            R.drawable.start_1,
            R.drawable.start_2,
            R.drawable.start_3,
            R.drawable.start_4,
            R.drawable.start_5,
            R.drawable.start_6,
            R.drawable.start_7,
            R.drawable.start_8
        )

        fun getBackgroundImageResource(): Int {
            val viewNumber = UserPrefs[Key.StartNumViews] ?: 0
            // Rotates through the eight start images by view count: no stored count gives start_1,
            // a count of 10 gives index 2, start_3.
            return IMAGE_RESOURCES[viewNumber % IMAGE_RESOURCES.size]
        }
    }
}
