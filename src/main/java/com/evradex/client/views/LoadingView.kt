/*
 * Builds a full-screen loading screen with a background image, a back button, a centered shadowed
 * message and a progress bar along the bottom edge. The bar has a filled part that grows and a
 * track view that fills the space between its right edge and the screen edge. The init block
 * builds every view into locals inside the layout DSL and assigns the fields only after the layout
 * is complete. setMessage replaces the label text. setLoadedProportion animates the filled part's
 * width from the previous proportion to the new one, scaled by the screen width in pixels.
 */
package com.evradex.client.views

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Duration
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.R
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.View
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.alignParentLeft
import com.evradex.client.widget.alignParentTop
import com.evradex.client.widget.backTopMarginLandscape
import com.evradex.client.widget.genId
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setBgImage
import com.evradex.client.widget.setImg
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LoadingView(private val controller: LoadingViewController) : AbstractView(), View {
    override val root: _RelativeLayout

    private val messageView: TextView
    private val progressView: android.view.View

    /**
     * Last proportion passed to setLoadedProportion, where 1.0 means the full screen width; it
     * starts at 0.0, so the first animation grows from an empty bar.
     */
    private var loadedProportion = 0.0

    companion object {
        private val BACKGROUND_IMAGES: List<Image> = listOf(
                Images.loadingBackground1(),
                Images.loadingBackground2(),
                Images.loadingBackground3(),
                Images.loadingBackground4(),
                Images.loadingBackground5(),
                Images.loadingBackground6(),
                Images.loadingBackground7(),
                Images.loadingBackground8()
        )
    }

    init {
        val layout = _RelativeLayout(activity)
        val message: TextView
        val progress: android.view.View
        with(layout) {
            imageView {
                // Picks the background by controller.numViews modulo the list size, so with 8
                // images a count of 10 selects index 2.
                setImg(BACKGROUND_IMAGES[controller.numViews % BACKGROUND_IMAGES.size])
                scaleType = ImageView.ScaleType.CENTER_CROP
                // A clickable full-size view consumes touches, so they do not reach anything
                // behind the loading screen.
                isClickable = true
            }.lparams {
                width = matchParent
                height = matchParent
            }

            ankoView({ Icon(it) }, 0) {
                id = R.id.back_button
                setBgImage(Images.backIcon)
                setOnClickListener { controller.onBackClicked() }
            }.lparams {
                alignParentLeft(horizontalContentGutter)
                alignParentTop(backTopMarginLandscape)
                width = dip(40)
                height = dip(40)
            }

            val label = Label(false)
            // Label is created outside the DSL and must be added by hand; the lparams call below
            // then replaces these plain params with relative-layout ones.
            addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
            label.apply {
                textSize = 28f
                horizontalPadding = dip(8)
                gravity = Gravity.CENTER
                setShadowLayer(dip(4).toFloat(), 0f, dip(2).toFloat(), Color.BLACK)
            }.lparams {
                width = matchParent
                centerVertically()
            }
            // The label is kept for setMessage.
            message = label

            progress = view {
                genId()
                setBgColor(Colors.loadingProgressColor())
            }.lparams {
                // Starts at zero width; setLoadedProportion later sets the width directly in
                // pixels.
                width = dip(0)
                height = dip(9)
                alignParentBottom()
            }

            view {
                setBgColor(Colors.loadingTrackColor())
            }.lparams {
                // Shares the bar's top and bottom and spans from its right edge to the parent's
                // right edge, so the track shrinks as the filled part grows.
                sameTop(progress)
                sameBottom(progress)
                rightOf(progress)
                alignParentRight()
            }
        }
        messageView = message
        progressView = progress
        root = layout
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun setLoadedProportion(value: Double, animationDuration: Duration) {
        val oldProportion = this.loadedProportion
        val targetProportion = value
        // The target is stored before the animation runs, so a later call starts from this target
        // even if the current animation has not finished.
        this.loadedProportion = targetProportion
        root.startAnimation(BaseAnimation(animationDuration, { proportion ->
            progressView.layoutParams.width = ((oldProportion + (targetProportion - oldProportion) * proportion.toDouble()) * activity.resources.displayMetrics.widthPixels).toInt()
            // Changing layoutParams alone does not re-measure the view, so a layout pass is
            // requested on every frame.
            progressView.requestLayout()
        }))
    }
}
