/*
 * Builds Android view trees through extension functions on LayoutView. Most helpers follow the
 * same pattern: create a widget, give it a fresh id with LayoutView.assignNewId, add it to the
 * receiver's view group, then wrap it in a new LayoutView to set size, alignment and listeners.
 * titleBar and blurView work together through fixed resource ids. titleBar tags its layout
 * R.id.titlebar, and blurView searches the activity's view controllers for that id, or for
 * R.id.imageview, to choose what it blurs. createFrameLayout and createRelativeLayout make a root
 * layout and run the builder block on it.
 */
package com.evradex.client.layout

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.R
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.viewControllers
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.backgroundColor
import com.evradex.client.widget.landscapeTopMargin
import com.evradex.client.widget.portraitTopMargin
import com.evradex.client.widget.setImage
import com.evradex.client.widget.sideMargin
import com.evradex.client.widget.textAlign
import com.evradex.client.widget.titleBarHeight
import org.jetbrains.anko.singleLine

fun LayoutView<*, _RelativeLayout>.backButton(isLandscape: Boolean = false, clickFn: () -> Unit): ImageButton {
	val image = Images.backIcon
	val button = ImageButton()
	LayoutView.assignNewId(button)
	view.addView(button)
	val buttonView = LayoutView<_RelativeLayout, ImageButton>(button)
	// The button is sized to the back icon's own width and height, so it scales with the image
	// rather than with the layout.
	buttonView.size(image.width, image.height)
	buttonView.view.setOnClickListener { clickFn() }
	buttonView.view.setImage(image)
	buttonView.alignParentLeft(sideMargin)
	buttonView.alignParentTop(if (isLandscape) landscapeTopMargin else portraitTopMargin)
	// This replaces the id set by assignNewId with the fixed R.id.button.
	buttonView.view.id = R.id.button
	return button
}

fun LayoutView<*, _RelativeLayout>.backgroundImageView(image: Image?): ImageView {
	val imageView = ImageView(activity)
	LayoutView.assignNewId(imageView)
	view.addView(imageView)
	val imageLayoutView = LayoutView<_RelativeLayout, ImageView>(imageView)
	imageLayoutView.matchParent()
	imageLayoutView.viewApply {
		// A clickable view consumes the touches that reach it, so taps on the background do not
		// fall through to views behind it.
		isClickable = true
		scaleType = ImageView.ScaleType.CENTER_CROP
		// With a null image the view stays empty and fills its parent, and an image can be set on
		// the returned view later.
		if (image != null) {
			setImage(image)
		}
	}
	return imageView
}

// Another name for backgroundImageView.
fun LayoutView<*, _RelativeLayout>.background(image: Image?) = backgroundImageView(image)

fun <T : ViewGroup> LayoutView<*, T>.blurView(
	clickFn: (() -> Unit)? = null,
	init: LayoutView<T, BlurView>.() -> Unit = {}
): BlurView {
	val blurView = BlurView(activity)
	LayoutView.assignNewId(blurView)
	view.addView(blurView)
	val blurLayoutView = LayoutView<T, BlurView>(blurView)
	blurLayoutView.matchParent()
	blurLayoutView.viewApply {
		// Tagging the blur view R.id.imageview lets a later blurView, built for a newer
		// controller, find this one as its under view when no title bar is present.
		id = R.id.imageview
		scaleType = ImageView.ScaleType.FIT_XY
		// blur what lies beneath: the topmost controller's title bar, or else its blurred image view
		for (controller in activity.viewControllers.reversed()) {
			val controllerView = controller.view.view
			val underView = controllerView.findViewById<View>(R.id.titlebar)
				?: controllerView.findViewById<View>(R.id.imageview)
			if (underView != null) {
				setUnderView(underView)
				break
			}
		}
	}
	if (clickFn != null) {
		blurLayoutView.view.setOnClickListener { clickFn() }
	}
	// init runs after the blur source and click listener are set, so the caller's block can
	// override either of them.
	blurLayoutView.init()
	return blurView
}

fun LayoutView<*, LinearLayout>.castButton(): CastButton {
	val button = CastButton(activity)
	LayoutView.assignNewId(button)
	view.addView(button)
	LayoutView<LinearLayout, CastButton>(button)
	return button
}

fun createFrameLayout(init: LayoutView<*, _FrameLayout>.() -> Unit): _FrameLayout {
	val layout = _FrameLayout()
	// The builder block runs before the layout is returned, so the layout is fully populated
	// before any caller attaches it.
	layout.toLayoutView().init()
	return layout
}

fun createRelativeLayout(init: LayoutView<*, _RelativeLayout>.() -> Unit = {}): _RelativeLayout {
	val layout = _RelativeLayout()
	layout.toLayoutView().init()
	return layout
}

fun <T : ViewGroup> LayoutView<*, T>.fullScreenSpinner(): _FrameLayout {
	val layout = _FrameLayout()
	LayoutView.assignNewId(layout)
	view.addView(layout)
	val layoutView = LayoutView<T, _FrameLayout>(layout)
	layoutView.matchParent()
	layoutView.viewApply {
		// The overlay starts hidden; callers show it by setting the returned layout visible, and
		// it then dims and blocks touches on everything beneath.
		visibility = View.GONE
		isClickable = true
		backgroundColor(Color.ofBlack(0.4))
	}
	val progressBar = ProgressBar(activity)
	LayoutView.assignNewId(progressBar)
	layoutView.view.addView(progressBar)
	val progressBarView = LayoutView<_FrameLayout, ProgressBar>(progressBar)
	progressBarView.frameLayoutGravity = Gravity.CENTER
	progressBarView.size(wrapContent, wrapContent)
	return layout
}

fun LayoutView<*, _RelativeLayout>.titleBar(
	title: String? = null,
	fontSize: Int = 20,
	onBackClicked: (() -> Unit)? = null
): _RelativeLayout {
	val layout = _RelativeLayout()
	LayoutView.assignNewId(layout)
	// The id that blurView looks for under it.
	layout.id = R.id.titlebar
	view.addView(layout)
	val titleBarView = LayoutView<_RelativeLayout, _RelativeLayout>(layout)
	titleBarView.alignParentTop()
	titleBarView.size(matchParent, titleBarHeight)
	if (onBackClicked != null) {
		// The back button is added inside the title bar, and its default isLandscape of false
		// gives it the portrait top margin.
		titleBarView.backButton(clickFn = onBackClicked)
	}
	if (title != null) {
		val label = Label(fontSize, FontWeight.MEDIUM, Color.white)
		LayoutView.assignNewId(label)
		titleBarView.view.addView(label)
		val labelView = LayoutView<_RelativeLayout, Label>(label)
		labelView.viewApply {
			text = title
			textAlign(TextAlign.CENTER)
			maxLines = 1
			singleLine = true
			ellipsize = TextUtils.TruncateAt.END
		}
		// keeps the title clear of the back button when there is one
		labelView.leftMargin = (if (onBackClicked != null) sideMargin + 40 else 0) + 5
		labelView.alignParentTop(48)
	}
	return layout
}

fun <T : ViewGroup> LayoutView<*, T>.toggle(
	getValue: () -> Boolean,
	onValueChanged: (Boolean) -> Unit,
	block: LayoutView<T, Toggle>.() -> Unit
): Toggle {
	// A click reports the opposite of the shown state, then redraws from getValue. For example, if
	// the toggle shows on, onValueChanged(false) is called, and the toggle stays on unless the
	// stored value actually changed.
	val toggle = Toggle(activity).apply { setToggle(getValue()); setOnClickListener { onValueChanged(!isOn()); setToggle(getValue()) } }
	LayoutView.assignNewId(toggle)
	view.addView(toggle)
	LayoutView<T, Toggle>(toggle).block()
	return toggle
}
