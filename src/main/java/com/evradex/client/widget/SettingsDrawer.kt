/*
 * Builds a bottom drawer over the start screen whose height follows one progress value, from 0
 * when collapsed to 1 when expanded. Drags, flings, the handle toggle, the close area and the
 * public collapse and expandDrawer calls all end in animateDrawer or applyProgress, which resize
 * the drawer and fade the start button, scrim, labels and tiles together. The expanded flag
 * changes only in setDrawerExpanded, which runs when an animation completes or a move snaps, so
 * during an animation it still reports the state being left. refreshView sets collapsedHeight,
 * expandedHeight and the tiles and must run before progress means anything; onSizeChanged calls it
 * on first layout. Builder functions at the end add tiles and the drawer into a LayoutView tree.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.R
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.bottom
import com.evradex.client.layout.clearChildren
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.frameCenterHorizontal
import com.evradex.client.layout.frameTop
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.setFrameGravity
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.view
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.client.toArgb
import com.evradex.seconds
import org.jetbrains.anko.backgroundDrawable
import kotlin.math.abs
import kotlin.math.pow
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignTopStart
import com.evradex.client.layout.matchParent

/**
 * Children are added in z-order: scrim, labels, close area, then the drawer, so the shown close
 * area only catches taps that miss the drawer.
 */
@SuppressLint("ViewConstructor")
class SettingsDrawer : _FrameLayout() {
    /**
     * Bottom-anchored container whose height applyProgress sets; it holds the background, handle,
     * tiles and start button.
     */
    private val drawerLayout: _FrameLayout
    private lateinit var contentLayout: _FrameLayout
    private val scrimView: View
    private lateinit var startButton: TextButton
    private val closeArea: View
    private val labelLayout: View
    /**
     * Created only on API 26 and later and null otherwise, so each use goes through a safe call.
     */
    private var drawerBackground: DrawerBackground? = null

    private val viewConfiguration = ViewConfiguration.get(activity())
    private var isDragging = false
    /**
     * Copy of the down event that began a possible drag, or null when that down fell outside the
     * drag zone; a null value keeps ACTION_MOVE from intercepting and makes progressFromEvent
     * measure from y = 0.
     */
    private var lastDownEvent: MotionEvent? = null
    private var velocityTracker: VelocityTracker? = null

    /**
     * Set while a drawer animation runs; it blocks new drags through isInDragZone and keeps
     * collapse from restarting a collapse.
     */
    private var isAnimating = false
    private var expanded = false
    /**
     * One-shot callback run once the drawer next finishes collapsing, then cleared.
     */
    private var onCollapsedDrawer: (() -> Unit)? = null

    /**
     * Heights in the same dp units that LayoutView.toDp returns; both stay 0 until refreshView
     * fills them.
     */
    private var collapsedHeight = 0.0
    private var expandedHeight = 0.0

    private var tiles = listOf<DrawerTile>()

    /**
     * Paints the start screen's background image into an offscreen bitmap and shows it clipped to
     * a shape with rounded top corners.
     */
    inner class DrawerBackground : View(activity()) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var canvas: Canvas? = null
        private var bitmap: Bitmap? = null

        // Stays true while the source image is missing, so each draw paints the plain color and
        // tries again.
        var needsUpdate = true

        private val srcXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        init {
            // A software layer gives the view its own pixels, so the SRC and SRC_IN modes below
            // combine only the shape and the bitmap.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(viewCanvas: Canvas) {
            val canvas = canvas
            // Nothing custom is drawn until onSizeChanged has made the bitmap and its canvas.
            if (viewCanvas == null || canvas == null || bitmap == null) {
                super.onDraw(viewCanvas)
                return
            }
            if (needsUpdate) {
                canvas.drawColor(Color.clearBlack.toArgb(), PorterDuff.Mode.CLEAR)
                // Copies the start screen's background image; until it is loaded a plain color is used
                if (StartViewController.holder().rootLayout.findViewById<ImageView>(R.id.c).drawable != null) {
                    StartViewController.holder().rootLayout.findViewById<ImageView>(R.id.c).drawable?.draw(canvas)
                    needsUpdate = false
                } else {
                    canvas.drawColor(Color.ink.toArgb(), PorterDuff.Mode.SRC)
                }
            }

            // The top is offset by -getY() so the rectangle starts at the parent's top edge; its
            // bottom extends 40 past the parent, keeping the lower rounded corners out of sight
            // and leaving only the top ones.
            val rect = Rect(0, -getY().toInt(), width, (parent as ViewGroup).height + LayoutView.toPixels(40) - getY().toInt())
            paint.xfermode = srcXfermode
            // SRC writes the rounded shape as-is, making the area inside it opaque and leaving the
            // rest empty.
            viewCanvas.drawRoundRect(RectF(rect), LayoutView.toPixels(40).toFloat(), LayoutView.toPixels(40).toFloat(), paint)

            // SRC_IN keeps bitmap pixels only where the shape was drawn, cutting the image to the
            // rounded outline.
            paint.xfermode = srcInXfermode
            viewCanvas.drawBitmap(bitmap!!, 0f, 0f, paint)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (w != oldw || h != oldh) {
                // Any real size change replaces the bitmap and forces a repaint at the new size.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                canvas = Canvas(bitmap!!)
                needsUpdate = true
            }
        }
    }

    init {
        // Starts hidden and transparent; applyProgress sets its alpha, but only expandDrawer with
        // showTooltip makes it visible.
        scrimView = toLayoutView().view(::View) {
            matchParent()
            view.alpha = 0f
            view.hide()
            view.setBackgroundColor(Color(29, 29, 29, 0.9))
        }
        labelLayout = toLayoutView().verticalLayout(HorizontalGravity.CENTER_HORIZONTAL, VerticalGravity.BOTTOM) {
            // The labels sit at the bottom and follow the drawer top
            // through their bottom margin.
            setFrameGravity(Gravity.BOTTOM)
            view.alpha = 0f
            view.hide()

            label(Strings.startPracticeTitle(), 14, FontWeight.MEDIUM, Color.white, TextAlign.CENTER)
            label(Strings.startPracticeSubtitle(), 14, FontWeight.MEDIUM, Color.white, TextAlign.CENTER) {
                topMargin(4)
            }
            val image = Images.drawerHandle()
            view(::ImageView) {
                view.setImage(image)
                size(image.width, image.height)
                topMargin(-5)
                bottomMargin(-3)
            }
        }

        // Shown only while expanded; a tap anywhere outside the drawer collapses it.
        closeArea = toLayoutView().view(::View) {
            view.hide()
            matchParent()
            onClick { collapse() }
        }

        // Fills the width and sits at the bottom; applyProgress changes only its height.
        drawerLayout = toLayoutView().frameLayout {
            setFrameGravity(Gravity.BOTTOM)
            fill()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                drawerBackground = add(DrawerBackground()) {
                    wrapContent()
                    fill()
                    // The height is fixed to the screen minus the bottom inset, so dragging the
                    // drawer does not resize this view or rebuild its bitmap.
                    height(activity().screenHeight() - Util.bottomInset())
                }
            } else {
                drawerBackground = null
                view(::View) {
                    matchParent()
                    view.backgroundDrawable = cornerBackground(40f, 40f, 0f, 0f, Color.ink)
                }
            }
            // Handle bar, 80 by 6, placed 12 from the drawer top.
            view(::View) {
                size(80, 6)
                frameCenterHorizontal()
                frameTop(12)
                view.backgroundDrawable = roundedBackground(3, Color.offWhite)
            }
            // Text button laid exactly over the handle bar, giving the handle a clickable target
            // that toggles the drawer.
            textButton(Strings.drawerToggleLabel(), 2, FontWeight.MEDIUM, Color.white, false) {
                onClick {
                    Logger.d("accessibility_drawer_toggle")
                    if (expanded) collapse() else expandDrawer(false)
                }
                size(80, 6)
                frameCenterHorizontal()
                frameTop(12)
            }
            contentLayout = frameLayout {
                matchParent()
            }
            val buttonWidth = buttonWidth()
            val buttonHeight = buttonHeight()
            // The top padding takes half the button height, pushing the label down inside the
            // button.
            startButton = textButton(null, 16, FontWeight.BOLD, Color.white, true) {
                onClick(NewPracticePage::startPracticeClicked)
                height(buttonHeight)
                paddingTop = buttonHeight / 2
                adaptiveMatchWidth(buttonWidth)
                roundedButtonStyle(Color.blue)
                bottom(SettingsDrawerUtil.baseHeight)
            }
        }
    }

    /**
     * Animates from fromHeight to the target height; ratio is the eased share of the full range
     * still to travel, and it sets both the duration and where the progress curve starts.
     */
    private fun animateDrawer(fromHeight: Double, expand: Boolean) {
        val targetHeight = if (expand) expandedHeight else collapsedHeight
        val ratio = NewPracticePage.ease(abs(fromHeight - targetHeight) / (expandedHeight - collapsedHeight))
        // A zero range (expandedHeight equal to collapsedHeight) gives 0/0 = NaN; that case and
        // distances under 1% snap straight to the end state instead of animating.
        if (ratio.isNaN() || ratio < .01) {
            setDrawerExpanded(expand)
            applyProgress(if (expand) 1.0 else 0.0)
            return
        }
        isAnimating = true
        // Half a second for the full range, scaled down by ratio.
        val duration = (0.5 * ratio).seconds
        drawerLayout.clearAnimation()
        // When expanding, the value runs from 1 - ratio up to 1; when collapsing, from ratio down
        // to 0. For ratio 0.4 an expansion goes 0.6 to 1.0 over 0.2 s before curve reshapes it.
        drawerLayout.startAnimation(
            BaseAnimation(
                duration,
                update = { progress: Float -> applyProgress(NewPracticePage.curve(if (expand) 1.0 - ratio + progress * ratio else ratio - progress * ratio)) },
                onCompletion = {
                    isAnimating = false
                    setDrawerExpanded(expand)
                }))
    }

    /**
     * Converts vertical travel since the down event into progress. Collapsed with a 300 range,
     * dragging up 90 gives -(-90)/300 = 0.3; expanded, dragging down 150 gives 1 - 0.5 = 0.5.
     */
    private fun progressFromEvent(event: MotionEvent): Double {
        val heightDiff = LayoutView.toDp(event.y - (lastDownEvent?.y ?: 0f))
        return ((if (expanded) 1.0 else -1.0) * heightDiff / (expandedHeight - collapsedHeight))
                .coerceIn(0.0, 1.0)
                .let { if (expanded) 1 - it else it }
    }

    private fun recycleVelocityTracker() { velocityTracker?.recycle(); velocityTracker = null }

    /**
     * A touch counts if it lies below the current drawer top minus an allowance of
     * SettingsDrawerUtil.maxTiles, and only while no animation runs.
     */
    private fun isInDragZone(event: MotionEvent) = LayoutView.toDp(event.y) > LayoutView.toDp(measuredHeight) - (if (expanded) expandedHeight else collapsedHeight) - SettingsDrawerUtil.maxTiles && !isAnimating

    /**
     * Sets every progress-driven property; progress 0 is the collapsed look and 1 the expanded
     * look.
     */
    private fun applyProgress(progress: Double) {
        drawerLayout.toLayoutView().height(interpolate(collapsedHeight, expandedHeight, progress).toInt())
        // The start button fades from 1 to 0 over progress 0 to quarterFraction, and
        // StartViewController gets the same alpha.
        startButton.alpha = interpolate(1.0, 0.0, progress, 0.0, SettingsDrawerUtil.quarterFraction).also { StartViewController.setStartButtonAlpha(it) }.toFloat()
        startButton.visibility = if (startButton.alpha > 0f) View.VISIBLE else View.GONE

        // Scrim and labels fade in together between halfFraction and threeQuarterFraction.
        scrimView.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction).toFloat()
        // The bottom margin matches the drawer height, so the labels stay right above the drawer
        // top.
        labelLayout.toLayoutView().bottomMargin(interpolate(collapsedHeight, expandedHeight, progress).toInt())
        labelLayout.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction).toFloat()

        tiles.forEach { it.updateAnimationStep(progress) }
        drawerLayout.invalidate()
        drawerBackground?.invalidate()
        requestLayout()
    }

    /**
     * Does nothing if the state does not change, so repeated calls neither log nor run the
     * callback twice.
     */
    private fun setDrawerExpanded(expand: Boolean) {
        if (expanded == expand) {
            return
        }
        expanded = expand
        if (expand) {
            Logger.d("drawer_expanded")
            closeArea.show()
        } else {
            Logger.d("drawer_collapsed")
            closeArea.hide()
            labelLayout.hide()
            scrimView.hide()
            // The callback is read into a local and run before the field is cleared.
            val callback = onCollapsedDrawer
            if (callback != null) {
                callback()
                onCollapsedDrawer = null
            }
        }
    }

    /**
     * Returns true when the drawer was expanded and a collapse was started or is already running,
     * false when there was nothing to collapse.
     */
    fun collapse(): Boolean {
        if (expanded) {
            // A collapse already running is left to finish rather than restarted from the top.
            if (!isAnimating) animateDrawer(expandedHeight, false)
            return true
        } else {
            return false
        }
    }

    /**
     * The callback is stored even if the drawer is already expanded, replacing any earlier one;
     * the scrim and labels are shown before the early return.
     */
    fun expandDrawer(showTooltip: Boolean, onCollapsedDrawer: () -> Unit = {}) {
        this.onCollapsedDrawer = onCollapsedDrawer
        if (showTooltip) {
            scrimView.show()
            labelLayout.show()
        }
        if (expanded) return

        animateDrawer(collapsedHeight, true)
    }

    /**
     * Stops a running animation and jumps to the end state that expanded records; since that flag
     * changes only on completion, an interrupted expansion ends collapsed.
     */
    fun finishAnimation() {
        if (isAnimating) {
            drawerLayout.clearAnimation()
            isAnimating = false
            applyProgress(if (expanded) 1.0 else 0.0)
        }
    }

    /**
     * Rebuilds the tiles for the available height, recomputes both heights, then applies the
     * current state.
     */
    fun refreshView() {
        // The layout choice uses the view height in dp minus the top inset.
        val config = SettingsDrawerUtil.configForHeight(LayoutView.toDp(height) - Util.topInset())
        val positions = SettingsDrawerUtil.tilePositions()

        contentLayout.layout {
            clearChildren()
            // With sections, each section gives a header tile followed by its setting tiles;
            // positions[item.type] supplies each tile's nullable minimum position.
            tiles = if (config.hasSections()) {
                SequenceSettings.sections().flatMap { section ->
                    listOf(HeaderTile(section, config.isCompact)) +
                    section.items.mapIndexed { index, item -> addSettingTile(
                        item.type,
                        positions[item.type],
                        SettingsDrawerUtil.tilePosition(section, index, config.isCompact),
                        config.isCompact
                    ) }
                }
            } else {
                // Without sections, all items form one flat list, indexed across sections.
                SequenceSettings.sections().flatMap { section -> section.items }.mapIndexed { index, item ->
                    addSettingTile(item.type, positions[item.type], SettingsDrawerUtil.collapsedTilePosition(index, config.isCompact), config.isCompact)
                }
            }
        }

        startButton.text = Strings.startPracticeButtonLabel()

        collapsedHeight = SettingsDrawerUtil.collapsedDrawerHeight()
        expandedHeight = SettingsDrawerUtil.drawerHeightFor(config)
        applyProgress(if (expanded) 1.0 else 0.0)
        // The background repaints, since the rebuilt layout can change what it shows.
        drawerBackground?.needsUpdate = true
    }

    /**
     * Takes over the gesture from children only once a touch that began in the drag zone moves
     * beyond the touch slop.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = false
                    // The previous gesture's copy goes back to the pool before it is replaced.
                    lastDownEvent?.recycle()
                    if (isInDragZone(it)) {
                        velocityTracker?.clear()
                        // The tracker is reused if one exists and cleared, so velocity counts only
                        // this gesture.
                        velocityTracker = (velocityTracker ?: VelocityTracker.obtain()).apply { addMovement(it) }
                        lastDownEvent = MotionEvent.obtain(it)
                    } else {
                        lastDownEvent = null
                    }

                    // The down is never intercepted, so children still receive it and can handle
                    // plain taps.
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    // With no stored down the distance counts as 0, so nothing is intercepted.
                    val distSq = lastDownEvent?.let { down ->
                        (it.x - down.x).pow(2) + (it.y - down.y).pow(2)
                    } ?: 0f
                    // Squared values are compared, so no square root is needed; a slop of 8 px
                    // becomes 64.
                    val touchSlopSq = viewConfiguration.scaledTouchSlop.toFloat().pow(2)
                    (lastDownEvent != null && distSq > touchSlopSq).also {
                        if (it) isDragging = true
                    }
                }
                // Gesture ends without a drag; the tracker goes back to its pool.
                MotionEvent.ACTION_UP         -> { recycleVelocityTracker(); false }
                MotionEvent.ACTION_CANCEL     -> { recycleVelocityTracker(); false }
                else                          -> null
            }
        } ?: super.onInterceptTouchEvent(event)
    }

    /**
     * On the first real size (old width or height 0) the drawer is built and placed.
     */
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        if (oldw == 0 || oldh == 0) {
            refreshView()

            // Starting one unit short of the target makes animateDrawer reach the end state
            // through a snap or a very short animation, both of which run applyProgress.
            val startHeight = if (expanded) expandedHeight - 1 else collapsedHeight + 1
            animateDrawer(startHeight, expanded)
        }
    }

    /**
     * Handles the drag after interception, or a down in the drag zone that no child consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        val isUp = when (event.action) {
            // Returning true for a down in the drag zone claims the rest of the gesture.
            MotionEvent.ACTION_DOWN -> return isInDragZone(event)
            MotionEvent.ACTION_UP -> true
            // Each move records velocity and resizes the drawer live; returning false has no
            // effect on later delivery.
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                applyProgress(progressFromEvent(event))
                return false
            }
            MotionEvent.ACTION_CANCEL -> true
            else -> return false
        }

        if (isUp) {
            val velocity: Float
            if (velocityTracker != null) {
                // Units of 1000 give pixels per second; positive y velocity means moving down the
                // screen.
                velocityTracker!!.computeCurrentVelocity(1000)
                velocity = velocityTracker!!.yVelocity
            } else {
                velocity = 0f
            }
            recycleVelocityTracker()

            var animateFurther = true
            val progress = progressFromEvent(event)
            val flingThreshold = viewConfiguration.scaledMinimumFlingVelocity

            // A fling decides the direction; otherwise the drawer settles by how far it was dragged
            if (velocity > flingThreshold) { animateFurther = false }
            else if (velocity < -1 * flingThreshold) { animateFurther = true }
            else if (expanded && progress < 2.0 / 3) { animateFurther = false }
            else if (!expanded && progress > 1.0 / 3) { animateFurther = true }
            else { animateFurther = expanded }

            // The animation starts from the height matching the release point, so the drawer
            // carries on from where the finger left it.
            animateDrawer(interpolate(collapsedHeight, expandedHeight, progress), animateFurther)
        }

        return false
    }
}

/**
 * Maps progress within [start, end] onto the range from `from` to `to`. Progress at or below
 * start gives from, and at or above end gives to.
 */
fun interpolate(from: Number, to: Number, progress: Double, start: Double = 0.0, end: Double = 1.0): Double =
    lerp(
        from = from,
        to = to,
        withProgress = progress,
        between = start,
        and = end,
    )

/**
 * Creates a section header tile, adds its root to this view, and sizes it to full width with a
 * header height and top margin that depend on the section and tile size.
 */
fun <T : ViewGroup> LayoutView<*, T>.HeaderTile(
    section: SettingSelectorSection,
    largeTiles: Boolean,
): HeaderTile = HeaderTile(section).also { tile ->
    val headerTileRootView = tile.root
    LayoutView.initView(headerTileRootView)
    view.addView(headerTileRootView)
    LayoutView<T, _FrameLayout>(headerTileRootView).apply {
        setSize(matchParent, SettingsDrawerUtil.sectionHeaderHeight(largeTiles))
        setEndMargin(pageMargin())
        setTopMargin(SettingsDrawerUtil.sectionTopMargin(section, largeTiles))
    }
}

/**
 * Clamps progress into [between, and], scales it to 0..1 and blends from and to. interpolate(0, 1,
 * 0.6, 0.5, 0.75) gives (0.6 - 0.5) / 0.25 = 0.4.
 */
private fun <T : Number> lerp(
    from: T,
    to: T,
    withProgress: Double,
    between: Double = 0.0,
    and: Double = 1.0,
): Double {
    // Between must differ from and; if they are equal the division gives NaN.
    val progressInRange = (withProgress.coerceIn(between, and) - between) / (and - between)
    return (from.toDouble() * (1.0 - progressInRange) + to.toDouble() * progressInRange)
}

/**
 * Creates a setting tile, adds its root to this view and anchors it at the top start corner.
 */
fun LayoutView<*, _FrameLayout>.settingTile(
    type: SettingSelectorType,
    minPosition: TilePosition?,
    maxPosition: TilePosition,
    largeTiles: Boolean,
): SettingTile = SettingTile(type, minPosition, maxPosition, largeTiles).also { tile ->
    val root = tile.root
    LayoutView.initView(root)
    view.addView(root)
    LayoutView<_FrameLayout, _RelativeLayout>(root).alignTopStart()
}

// Another name for settingTile.
fun LayoutView<*, _FrameLayout>.addSettingTile(
    type: SettingSelectorType,
    minPosition: TilePosition?,
    maxPosition: TilePosition,
    largeTiles: Boolean,
): SettingTile = settingTile(type, minPosition, maxPosition, largeTiles)

/**
 * Creates a drawer, adds it to this view, runs the configuration block on it, then returns it.
 */
fun <T : ViewGroup> LayoutView<*, T>.SettingsDrawer(
    block: LayoutView<T, SettingsDrawer>.() -> Unit
): SettingsDrawer {
    val v = SettingsDrawer()
    LayoutView.initView(v)
    view.addView(v)
    LayoutView<T, SettingsDrawer>(v).apply(block)
    return v
}
