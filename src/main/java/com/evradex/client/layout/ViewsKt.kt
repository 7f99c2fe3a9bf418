package com.evradex.client.layout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.resources.Image
import com.evradex.client.singleton.activity
import com.evradex.client.textAlignment
import com.evradex.client.typeface
import com.evradex.client.value
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.roundedBackground

/**
 * Wraps this view for the DSL without naming its parent's type, like layout.
 */
fun <T : View> T.toLayoutView(): LayoutView<ViewGroup, T> = layout

/**
 * Adds view as the last child, with a new id, then runs init on it. Returns view.
 */
fun <T : ViewGroup, V : View> LayoutView<*, T>.add(view: V, init: LayoutView<T, V>.() -> Unit): V {
    LayoutView.initView(view)
    this.view.addView(view)
    LayoutView<T, V>(view).init()
    return view
}

/**
 * Builds a view with factory on the activity and adds it like add.
 */
fun <T : ViewGroup, V : View> LayoutView<*, T>.view(factory: (Context) -> V, init: LayoutView<T, V>.() -> Unit): V =
    add(factory(activity), init)

/**
 * The last child added so far. Throws when there is none.
 */
fun <T : ViewGroup> LayoutView<*, T>.lastChild(): View = view.getChildAt(view.childCount - 1)

fun <T : ViewGroup> LayoutView<*, T>.frame(init: LayoutView<T, _FrameLayout>.() -> Unit): _FrameLayout =
    add(_FrameLayout(), init)

fun <T : ViewGroup> LayoutView<*, T>.relativeLayout(init: LayoutView<T, _RelativeLayout>.() -> Unit): _RelativeLayout =
    add(_RelativeLayout(), init)

fun <T : ViewGroup> LayoutView<*, T>.gridLayout(init: LayoutView<T, _GridLayout>.() -> Unit): _GridLayout =
    add(_GridLayout(), init)

/**
 * A column. Spacing in dp goes between the children; null arguments keep the defaults.
 */
fun <T : ViewGroup> LayoutView<*, T>.verticalLayout(
    horizontalGravity: HorizontalGravity? = null,
    verticalGravity: VerticalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<T, _LinearLayout>.() -> Unit
): _LinearLayout = add(_LinearLayout()) {
    view.arrange(LinearLayout.VERTICAL, horizontalGravity, verticalGravity, spacing)
    init()
}

/**
 * A row; see HorizontalLayoutConfig.
 */
fun <T : ViewGroup> LayoutView<*, T>.horizontalLayout(
    verticalGravity: VerticalGravity? = null,
    horizontalGravity: HorizontalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<T, _LinearLayout>.() -> Unit
): _LinearLayout = add(_LinearLayout()) {
    configure(HorizontalLayoutConfig(verticalGravity, horizontalGravity, spacing))
    init()
}

/**
 * A label with the given size in sp, weight and colour. With adjustsFontSize the text shrinks to
 * fit the label's width.
 */
fun <T : ViewGroup> LayoutView<*, T>.label(
    text: String? = null,
    size: Int,
    weight: FontWeight,
    color: Color,
    align: TextAlign = TextAlign.LEFT,
    wrapInHtml: Boolean = false,
    adjustsFontSize: Boolean = false,
    init: LayoutView<T, Label>.() -> Unit = {}
): Label = add(Label(size, weight, color)) {
    configure(LabelConfig(text, align, wrapInHtml))
    if (adjustsFontSize) {
        view.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
    init()
}

/**
 * label with the font size, weight and colour first and the text last.
 */
fun <T : ViewGroup> LayoutView<*, T>.label(
    fontSize: Int,
    fontWeight: FontWeight,
    color: Color,
    text: String? = null,
    init: LayoutView<T, Label>.() -> Unit = {}
): Label = label(text, fontSize, fontWeight, color, init = init)

/**
 * Text that runs onClick when tapped; the text is centred unless align says otherwise.
 */
fun <T : ViewGroup> LayoutView<*, T>.textButton(
    text: String?,
    size: Int,
    weight: FontWeight,
    color: Color,
    adjustsFontSize: Boolean = false,
    align: TextAlign = TextAlign.CENTER,
    onClick: (() -> Unit)? = null,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = add(TextButton(false)) {
    view.text = text
    view.textSize = size.toFloat()
    view.typeface = weight.typeface
    view.setTextColor(color.value)
    view.textAlignment = align.textAlignment()
    if (adjustsFontSize) {
        view.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
    if (onClick != null) {
        view.setOnClickListener { onClick() }
    }
    init()
}

/**
 * A full-width text button of the given height in dp on a fully rounded background.
 */
fun <T : ViewGroup> LayoutView<*, T>.roundedTextButton(
    text: String,
    height: Int = 50,
    onClick: () -> Unit,
    size: Int = 16,
    weight: FontWeight = FontWeight.BOLD,
    color: Color = Color.opaqueWhite,
    backgroundColor: Color = Color.blue,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = textButton(text, size, weight, color, onClick = onClick) {
    matchWidth()
    this.height = height
    view.gravity = Gravity.CENTER
    view.background = roundedBackground(height / 2.0, backgroundColor)
    init()
}

/**
 * An image view; with an image it shows it at the image's own size.
 */
fun <T : ViewGroup> LayoutView<*, T>.imageView(
    image: Image? = null,
    init: LayoutView<T, ImageView>.() -> Unit = {}
): ImageView = add(ImageView(activity)) {
    if (image != null) {
        view.setImageResource(image.resourceId)
        size(image.width, image.height)
    }
    init()
}

// Another name for imageView.
fun <T : ViewGroup> LayoutView<*, T>.image(
    image: Image? = null,
    init: LayoutView<T, ImageView>.() -> Unit = {}
): ImageView = imageView(image, init)

/**
 * An image that runs onClick when tapped; with an image it is shown at the image's own size.
 */
fun <T : ViewGroup> LayoutView<*, T>.imageButton(
    image: Image? = null,
    onClick: (() -> Unit)? = null,
    init: LayoutView<T, ImageButton>.() -> Unit = {}
): ImageButton = add(ImageButton()) {
    if (image != null) {
        view.setImageResource(image.resourceId)
        size(image.width, image.height)
    }
    if (onClick != null) {
        view.setOnClickListener { onClick() }
    }
    init()
}

/**
 * Sets where the text sits inside the view, as a Gravity value.
 */
fun LayoutView<*, TextView>.gravity(gravity: Int) {
    view.gravity = gravity
}

// Another name for frame.
fun <T : ViewGroup> LayoutView<*, T>.frameLayout(init: LayoutView<T, _FrameLayout>.() -> Unit): _FrameLayout = frame(init)

// view(::View) under a shorter name.
fun <T : ViewGroup> LayoutView<*, T>.view(init: LayoutView<T, View>.() -> Unit): View = view(::View, init)
