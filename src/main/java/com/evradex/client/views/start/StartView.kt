/*
 * Builds the start screen as layers: a background image with a blur view over it, a vertical stack
 * of a page pager and an icon tab bar, and a full-screen spinner on top. Pages and their views
 * come from StartViewController, which is told of each page selection before the tab icons are
 * re-dimmed against its current index. Scrolling drives the blur opacity, so the sharp background
 * shows only while the new practice page is in view. refreshView picks the background by view
 * count and resets the blur and tab states, and goToPage moves the pager when a tab is tapped.
 */
package com.evradex.client.views.start

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evradex.client.AbstractView
import com.evradex.client.AndroidView
import com.evradex.client.Colors
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.R
import com.evradex.client.View
import com.evradex.client.controllers.start.JourneysPage
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.Icon
import com.evradex.client.widget.blurView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.genId
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setBgImage
import com.evradex.client.widget.show
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout

class StartView : AbstractView(), View {
    companion object {
        private val IMAGE_RESOURCES = listOf(
            Images.startBackground1(),
            Images.startBackground2(),
            Images.startBackground3(),
            Images.startBackground4(),
            Images.startBackground5(),
            Images.startBackground6(),
            Images.startBackground7(),
            Images.startBackground8()
        )

        // Rotates through the backgrounds by how often the start view was shown
        fun getBackgroundImageResource(): Int {
            // A missing count counts as zero, giving the first image; with eight images, 11 views
            // give index 11 % 8 = 3, the fourth background.
            val index = UserPrefs.get(Key.StartNumViews) ?: 0
            return IMAGE_RESOURCES[index % IMAGE_RESOURCES.size].resourceId
        }

        /**
         * Tab bar height in dp, converted to pixels with dip when the bar is laid out.
         */
        private var TAB_BAR_HEIGHT = 50

        /**
         * Every page in StartViewController.pages must match one of these four, since a tab icon
         * is built for each page when the view is created, and any other page throws there.
         */
        fun getTabBarIcon(it: Page): Image = when (it) {
            NewPracticePage -> Images.newPracticeIcon()
            JourneysPage -> Images.journeysIcon()
            PracticesPage -> Images.practicesIcon()
            MenuPage -> Images.menuIcon()
            else -> throw IllegalStateException("Could not find TabBarIcon for page: $it")
        }
    }

    private lateinit var backgroundImage: ImageView
    private lateinit var blurredBackground: BlurView
    private lateinit var viewPager: ViewPager
    private lateinit var tabBarButtons: List<AndroidView>
    /**
     * Added last to the root, so it draws above both the background and the pages.
     */
    val spinner: AndroidView

    override val root =
        _RelativeLayout(activity).apply {
            // Added first, so the background sits behind the pager and tab bar.
            relativeLayout {
                id = R.id.background
                backgroundImage = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, matchParent)

                blurredBackground = blurView()
            }.lparams(matchParent, matchParent)

            verticalLayout {
                viewPager = viewPager {
                    genId()
                    adapter = CustomPagerAdapter()

                    onPageChangeListener {
                        // The tab alphas are updated after the controller is notified, so
                        // onScrollFinished reads the index the controller holds after that call.
                        onPageSelected { position ->
                            Logger.logEvent("scrolled_to_start_page_$position")
                            StartViewController.onPageSelected(position)
                            onScrollFinished()
                        }

                        // position is the leftmost visible page and the offset runs from 0 to 1
                        // toward the next one.
                        onPageScrolled { position, positionOffset, _ ->
                            setBlurredBackgroundAlpha(position, positionOffset)
                        }
                    }
                }.lparams(matchParent, 0, weight = 1f)

                linearLayout {
                    // Forced left-to-right so the icon order matches page order in right-to-left
                    // locales too.
                    layoutDirection = AndroidView.LAYOUT_DIRECTION_LTR
                    setBgColor(Colors.tabBarColor())

                    gravity = Gravity.CENTER

                    // One icon per page in list order, so a button's index equals its page's index
                    // in onScrollFinished.
                    tabBarButtons = StartViewController.pages.mapIndexed { _, page ->
                        ankoView({ Icon(it) }, 0) {
                            setBgImage(getTabBarIcon(page))
                            setOnClickListener { goToPage(page) }
                        }.lparams(dip(50), dip(50), weight = 1f)
                    }
                }.lparams(matchParent, dip(TAB_BAR_HEIGHT))
            }

            spinner = fullScreenSpinner()
        }

    fun goToPage(page: Page) {
        // The pager's listener then logs, notifies the controller and re-dims the tabs when the
        // item changes.
        viewPager.currentItem = StartViewController.pages.indexOf(page)
    }

    fun showSpinner() {
        spinner.show()
    }

    fun refreshView() {
        // One decoded bitmap feeds both the plain image and the blur layer.
        val bitmap = BitmapFactory.decodeResource(activity.resources, getBackgroundImageResource())

        backgroundImage.setImageBitmap(bitmap)
        blurredBackground.setUnderBitmap(bitmap)
        // An offset of 0 gives the resting state: blur hidden on the new practice page, fully
        // shown elsewhere.
        setBlurredBackgroundAlpha(viewPager.currentItem, 0f)

        onScrollFinished()
    }

    inner class CustomPagerAdapter : PagerAdapter() {
        /**
         * Each page's root view doubles as its key object, so identity comparison is enough.
         */
        override fun isViewFromObject(view: AndroidView, o: Any) = view === o

        override fun getCount() = StartViewController.pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The root must not already have a parent, or addView throws.
            return StartViewController.pages[position].view.root.also {
                container.addView(it)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key from instantiateItem is the view itself, so it can be removed directly.
            container.removeView(`object` as AndroidView)
        }
    }

    fun hideSpinner() {
        spinner.hide()
    }

    private fun onScrollFinished() {
        // With current index 2, the third button gets full opacity and all others 0.5.
        tabBarButtons.forEachIndexed { index, it -> it.alpha = if (StartViewController.currentPageIndex == index) 1f else 0.5f }
    }

    // On the new practice page the blur follows the scroll offset; elsewhere it is fully shown
    private fun setBlurredBackgroundAlpha(position: Int, positionOffset: Float) {
        // Swiping halfway away from the new practice page gives offset 0.5 and blur alpha 0.5, and
        // at rest on it the blur is invisible.
        blurredBackground.alpha = if (StartViewController.pages[position] == NewPracticePage) {
            positionOffset
        } else {
            1f
        }
    }
}

/**
 * Spacing of the start screen's pages, in layout units.
 */
object StartViewConstants {
    /**
     * Space a page keeps free at its bottom. Pages end above the tab bar, so none is needed.
     */
    val bottomMargin = 0
}
