/*
 * Extension helpers for building Android screens from code. They convert dp sizes to pixels, set
 * colours and images from the app's own types, fade views in and out, and add ready-styled
 * buttons, page headers, toggles, a spinner overlay and a blur layer to a parent layout. The
 * builders share one order: create the view, add it to the parent, give it an id, style it, run
 * the caller's init block, then set layout params and run the caller's lparams block last, so
 * caller settings override the defaults.
 */
package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.Duration
import com.evradex.TextAlign
import com.evradex.client.intValue
import com.evradex.seconds
import com.evradex.client.Color
import com.evradex.client.Colors
import com.evradex.client.Image
import com.evradex.client.Images
import com.evradex.client.R
import com.evradex.client.Strings
import com.evradex.client.textAlignment
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.viewControllers
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

/**
 * Sizes are in dp and are converted to pixels only when applied.
 */
val TITLE_TOP_MARGIN: Float = 44f
val CONTENT_TOP_MARGIN: Float = 98f
val ROUNDED_TEXT_BUTTON_HEIGHT: Float = 54f
val HORIZONTAL_CONTENT_GUTTER: Float = 20f
val TITLE_FONT_SIZE: Float = 28f
val subtitleFontSize: Float = 14f
val buttonFontSize: Float = 14f

/**
 * Where content starts below a page title set at contentTopMargin: 32 dp lower, room for one
 * subtitle line.
 */
val pageHeaderHeight: Float = 130f

// Other names for the constants above.
val contentTopMargin get() = CONTENT_TOP_MARGIN

val roundedTextButtonHeight get() = ROUNDED_TEXT_BUTTON_HEIGHT

val horizontalContentGutter get() = HORIZONTAL_CONTENT_GUTTER

/**
 * Converts the app's Color to the packed int that Android's background setter expects.
 */
fun View.setBgColor(color: Color) {
    backgroundColor = color.intValue
}

// Other names for setBgColor.
fun View.backgroundColor(color: Color) = setBgColor(color)

fun View.setBackgroundColor(color: Color) = setBgColor(color)

/**
 * The getter throws, so this property can only be assigned. The JvmName keeps its setter's JVM
 * signature from clashing with the setBgColor function above, which takes the same View and Color.
 */
var View.bgColor: Color
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use setter")
    get() = throw AnkoException("Property does not have a getter")
    @JvmName("assignBgColor")
    set(value) = setBgColor(value)

/**
 * Sets where the text sits inside the view.
 */
fun TextView.textAlign(align: TextAlign) {
    textAlignment = align.textAlignment()
}

// Other names for roundedBackground.
fun roundedDrawable(radius: Number, color: Color) = roundedBackground(radius, color)

fun textInputBackground(radius: Number, color: Color) = roundedBackground(radius, color)

fun TextView.setTxtColor(color: Color) {
    textColor = color.intValue
}

// Another name for setTxtColor.
fun TextView.setTextColor(color: Color) = setTxtColor(color)

fun ImageView.setImg(image: Image) {
    imageResource = image.resourceId
}

fun View.setBgImage(image: Image) {
    backgroundResource = image.resourceId
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Uses GONE, so the view also gives up its layout space, unlike fadeOut, which ends INVISIBLE.
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * The back button sits 20 dp from the top in landscape and 40 dp in portrait.
 */
val backTopMarginLandscape = 20f
val BACK_TOP_MARGIN_PORTRAIT = 40f

// Other names for the back button's top margins.
val backTopMarginPortrait get() = BACK_TOP_MARGIN_PORTRAIT

val landscapeTopMargin get() = backTopMarginLandscape

val portraitTopMargin get() = BACK_TOP_MARGIN_PORTRAIT

// Call form of sideMargin.
fun sideMargin() = sideMargin

/**
 * Used by fadeIn and fadeOut when no duration is passed.
 */
private val DEFAULT_FADE_DURATION: Duration = 0.8.seconds

/**
 * The margin is given in dp and converted with the activity's density. For example, 44 dp at
 * density 3 gives a top margin of 132 px.
 */
fun RelativeLayout.LayoutParams.alignParentTop(constant: Float) {
    addRule(RelativeLayout.ALIGN_PARENT_TOP)
    topMargin = dip(constant)
}

fun RelativeLayout.LayoutParams.alignParentLeft(constant: Float) {
    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    leftMargin = dip(constant)
}

fun RelativeLayout.LayoutParams.alignParentBottom(constant: Float) {
    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    bottomMargin = dip(constant)
}

/**
 * A null constant leaves the existing side margins as they are. Otherwise the left and right
 * margins both get the converted value.
 */
fun RelativeLayout.LayoutParams.matchParentWidth(constant: Float? = null) {
    width = matchParent
    if (constant != null) {
        horizontalMargin = dip(constant)
    }
}

/**
 * Multiplies by the activity's screen density and truncates toward zero. For example, 20 at
 * density 2.75 gives 55, and 15 at 1.5 gives 22 because 22.5 is cut.
 */
fun dip(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

fun dip(value: Float): Int = (value * activity.resources.displayMetrics.density).toInt()

/**
 * clearAnimation stops any fade still running, so two animations don't write alpha at once. The
 * fade starts from the view's current alpha. If t runs from 0 to 1, a start of 0.6 gives 0.3 at t
 * = 0.5 and 0 at the end. The view then becomes INVISIBLE, keeping its layout space.
 */
fun View.fadeOut(duration: Duration = DEFAULT_FADE_DURATION, onComplete: () -> Unit = {}) {
    clearAnimation()
    val originalAlpha = alpha
    startAnimation(BaseAnimation(
            duration,
            { t -> alpha = originalAlpha - (originalAlpha * t) },
            onComplete = {
                visibility = View.INVISIBLE
                onComplete()
            }
    ))
}

/**
 * A view that is not VISIBLE starts at 0, so a hidden view never flashes at its old alpha. It is
 * made visible when the animation starts. From a visible alpha of 0.4, t = 0.5 gives 0.4 + 0.6 ×
 * 0.5 = 0.7, and the end gives 1.
 */
fun View.fadeIn(duration: Duration = DEFAULT_FADE_DURATION, onComplete: () -> Unit = {}) {
    clearAnimation()
    val originalAlpha = if (visibility == View.VISIBLE) alpha else 0f
    startAnimation(BaseAnimation(
            duration,
            { t -> alpha = originalAlpha + ((1f - originalAlpha) * t) },
            onStart = { visibility = View.VISIBLE },
            onComplete = { onComplete() }
    ))
}

/**
 * The table view is added with wrap-content size and returned, so the caller can change its
 * params.
 */
fun ViewManager.tableView(getContents: () -> List<TableCell>): TableView {
    val tableView = TableView(getContents)
    this.addView(tableView, ViewGroup.LayoutParams(wrapContent, wrapContent))
    return tableView
}

/**
 * Gives the view an id that sibling RelativeLayout rules can point to.
 */
fun View.genId() {
    id = View.generateViewId()
}

/** Sets an OnSwipeTouchListener on this View. */
fun View.onSwipe(blockOtherTouches: Boolean = false, handler: (dir: OnSwipeTouchListener.Direction) -> Boolean) {
    // A View holds one touch listener, so this replaces any listener set earlier.
    setOnTouchListener(OnSwipeTouchListener(blockOtherTouches, handler))
}

/**
 * Same as roundedTextButton, but with no rounded background and no forced capitals. Text defaults
 * to the cancel string.
 */
fun _RelativeLayout.settingsCancelButton(text: String = Strings.cancel,
                                         lparams: RelativeLayout.LayoutParams.() -> Unit,
                                         init: TextButton.() -> Unit):
        TextButton {
    val textButton = TextButton(true)
    // The view is added with plain params first and given RelativeLayout params later, after init
    // has run.
    this.addView(textButton, ViewGroup.LayoutParams(wrapContent, wrapContent))
    textButton.genId()
    textButton.text = text
    textButton.setTxtColor(Colors.buttonTextColor)
    textButton.textSize = buttonFontSize
    textButton.typeface = Fonts.buttonTypeface
    textButton.gravity = Gravity.CENTER
    init(textButton)

    // The height is fixed to the button height in dp and the width fills the parent. lparams runs
    // afterwards, so the caller can still change either.
    val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    params.height = context.dip(ROUNDED_TEXT_BUTTON_HEIGHT)
    params.width = matchParent
    params.lparams()
    textButton.layoutParams = params
    return textButton
}

fun _RelativeLayout.roundedTextButton(text: String,
                                      lparams: RelativeLayout.LayoutParams.() -> Unit = {},
                                      init: TextButton.() -> Unit):
        TextButton {
    val textButton = TextButton(true)
    this.addView(textButton, ViewGroup.LayoutParams(wrapContent, wrapContent))
    textButton.genId()
    textButton.text = text
    textButton.isAllCaps = true
    textButton.setTxtColor(Colors.buttonTextColor)
    textButton.textSize = buttonFontSize
    textButton.typeface = Fonts.buttonTypeface

    val shape = GradientDrawable()
    // A corner radius of half the height gives fully round ends: 54 / 2 = 27 dp.
    shape.cornerRadius = textButton.context.dip(ROUNDED_TEXT_BUTTON_HEIGHT / 2).toFloat()
    shape.setColor(Colors.roundedButtonColor.intValue)
    textButton.backgroundDrawable = shape
    textButton.gravity = Gravity.CENTER
    init(textButton)

    val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    params.height = context.dip(ROUNDED_TEXT_BUTTON_HEIGHT)
    params.width = matchParent
    params.lparams()
    textButton.layoutParams = params
    return textButton
}

/**
 * Only the parts whose arguments are non-null are built. With neither argument, an empty header is
 * still added.
 */
fun _RelativeLayout.pageHeader(
        title: String? = null,
        lparams: RelativeLayout.LayoutParams.() -> Unit = {},
        onBackClicked: (() -> Unit)? = null
): RelativeLayout {
    val pageHeader = _RelativeLayout(context)
    pageHeader.genId()
    if (onBackClicked != null) {
        // A 40 × 40 dp back icon, 20 dp from the left and always using the portrait top margin of
        // 40 dp.
        val backIcon = Icon(pageHeader.context)
        // Takes a fixed resource id rather than a generated one, so callers can look the button up
        // by that id.
        backIcon.id = R.id.back_button
        backIcon.setImg(Images.backButton)
        backIcon.onClick { onBackClicked() }
        pageHeader.addView(backIcon)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.alignParentLeft(HORIZONTAL_CONTENT_GUTTER)
        params.alignParentTop(BACK_TOP_MARGIN_PORTRAIT)
        params.width = pageHeader.context.dip(40)
        params.height = pageHeader.context.dip(40)
        backIcon.layoutParams = params
    }
    if (title != null) {
        val titleLabel = Label(false)
        pageHeader.addView(titleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
        titleLabel.text = title
        titleLabel.textSize = 20f
        titleLabel.typeface = Fonts.titleTypeface
        // The title is centred horizontally, 48 dp from the top.
        val titleParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        titleParams.alignParentTop(48f)
        titleLabel.layoutParams = titleParams
    }
    this.addView(pageHeader)

    val pageHeaderParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    pageHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    pageHeaderParams.width = matchParent
    // The header is CONTENT_TOP_MARGIN (98 dp) tall, so page content placed at that margin starts
    // just below it.
    pageHeaderParams.height = context.dip(CONTENT_TOP_MARGIN)
    pageHeaderParams.lparams()
    pageHeader.layoutParams = pageHeaderParams
    return pageHeader
}

/** Convenience constructor for creating a toggle in component DSLs. */
fun ViewManager.toggle(on: Boolean, onClickFn: (Toggle) -> Unit): Toggle {
    // The listener receives the toggle itself. The initial state is set only after the toggle has
    // been added to the parent.
    val result = Toggle(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
    result.onClick { onClickFn(result) }
    AnkoInternals.addView(this, result)
    result.setToggle(on)
    return result
}

/**
 * The overlay fills the parent and starts hidden, so the caller shows it when needed. Being
 * clickable, it takes the clicks that land on it while shown, so views beneath don't get them.
 */
fun ViewGroup.fullScreenSpinner(): FrameLayout {
    val spinnerBG = _FrameLayout(context)
    spinnerBG.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    spinnerBG.visibility = View.GONE
    spinnerBG.isClickable = true
    spinnerBG.setBgColor(Colors.spinnerBackgroundColor)
    val progressBar = ProgressBar(spinnerBG.context)
    spinnerBG.addView(progressBar)
    val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    params.gravity = Gravity.CENTER
    progressBar.layoutParams = params
    this.addView(spinnerBG)
    return spinnerBG
}

/**
 * The view fills the parent and is stretched with FIT_XY.
 */
fun RelativeLayout.blurView(): BlurView {
    val blurView = BlurView(context).apply {
        id = R.id.blur_view
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        // Blur the top view controller's background view, else its blur view, else its whole view.
        val parentView = activity.viewControllers.lastOrNull()?.view?.view
        // The under view is chosen once, at creation, from whichever controller is on top then. If
        // there is no controller, none is set.
        if (parentView != null) {
            val underView = parentView.findViewById<View>(R.id.background)
                    ?: parentView.findViewById<View>(R.id.blur_view) ?: parentView
            setUnderView(underView)
        }
    }
    this.addView(blurView)
    return blurView
}
