/*
 * Shows a horizontal strip of pose images in a RecyclerView, with one empty spacer cell at each
 * end around the real cells. Adapter positions are offset by one: position 0 and position
 * contents.size + 1 are spacers, and focusedIndex holds the adapter position of the focused cell,
 * not its index in contents. Focus and mirroring are applied directly to attached cells and
 * reapplied in populate when a cell is bound, so recycled views match the current state. While the
 * controller is playing and no drag is in progress, any scroll that reveals a spacer makes
 * SmoothScroller snap the nearest real cell back to that edge.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.IdEnum
import com.evradex.client.IdEnumCompanion
import com.evradex.client.Util
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.below
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.view
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.matchParent

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class PoseImageTimelineView(
  private val contents: List<PoseImageCell>,
  private val onScroll: () -> Unit,
  private val controller: PlaybackViewController
) : RecyclerView(activity) {
  /** Index of the focused cell */
  private var focusedIndex = 0

  /**
   * Read by populate so newly bound cells take the mirroring last set through setMirrorImage.
   */
  private var mirrorImage = false
  /**
   * Set by a move gesture and cleared on lift, so edge snapping does not fight the user's finger
   * while they drag.
   */
  private var touchActive = false
  /**
   * A single instance is reused, and its direction and target are reset before each
   * startSmoothScroll.
   */
  private val smoothScroller = SmoothScroller()
  /**
   * If the leading spacer (position 0) is visible, snaps position 1 to the start; if the trailing
   * spacer (contents.size + 1) is visible, snaps position contents.size to the end. With 3 cells,
   * seeing position 4 scrolls to position 3. The leading check is tried first.
   */
  private fun scrollToEdgeIfNeeded() {
    if (controller.playing && !touchActive) {
      val layoutManager = layoutManager as LinearLayoutManager
      when {
        layoutManager.findFirstVisibleItemPosition() == 0 -> {
          smoothScroller.setDirection(true)
          smoothScroller.targetPosition = 1
          layoutManager.startSmoothScroll(smoothScroller)
        }
        layoutManager.findLastVisibleItemPosition() == contents.size + 1 -> {
          smoothScroller.setDirection(false)
          smoothScroller.targetPosition = contents.size
          layoutManager.startSmoothScroll(smoothScroller)
        }
      }
    }
  }

  init {
    adapter = Adapter(contents)
    layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
  }

  /**
   * Update styling for cells to indicate focused state
   * @param focusedCellIndex - The index of the cell to update
   */
  fun setFocusedCellIndex(focusedCellIndex: Int = focusedIndex - 1) {
    // The layoutManager property is copied to a local so the smart cast in the check below
    // applies.
    val layoutManager = layoutManager
    if (layoutManager is LinearLayoutManager) {
      // Get the position of the currently focused view
      focusedIndex = focusedCellIndex + 1
      // Loop through all views associated with cells and set them to the unfocused state
      for (i in 0 until childCount) {
        (getChildAt(i) as? PopulatedCellView)?.applyUnfocusedLayout()
      }
      // Now retrieve the newly focused view and update its UI
      (layoutManager.findViewByPosition(focusedIndex) as? PopulatedCellView)?.applyFocusedLayout()
    }
  }

  /** Scrolls to the given cell with the given offset and focuses it */
  fun scrollToCell(focusedCellIndex: Int, offset: Int = 0) {
    val layoutManager = layoutManager
    if (layoutManager is LinearLayoutManager) {
      // Stored before the jump, so a cell bound by the coming layout gets focused styling in
      // onBindViewHolder even if findViewByPosition cannot find it yet.
      focusedIndex = focusedCellIndex + 1
      layoutManager.scrollToPositionWithOffset(focusedIndex, offset)
      setFocusedCellIndex()
    }
  }

  /**
   * The parameters are ignored; each scroll callback only rechecks whether a spacer is showing.
   */
  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    scrollToEdgeIfNeeded()
  }

  /**
   * onScroll runs for every touch event, before the RecyclerView handles it. Always returns true,
   * so this view consumes the whole gesture. Lifting the finger is the point where edge snapping
   * is allowed again and is checked once.
   */
  override fun onTouchEvent(e: MotionEvent?): Boolean {
    onScroll()
    super.onTouchEvent(e)
    when (e?.action) {
      MotionEvent.ACTION_MOVE -> touchActive = true
      MotionEvent.ACTION_UP -> {
        touchActive = false
        scrollToEdgeIfNeeded()
      }
    }
    return true
  }

  /**
   * Only the attached children are updated here; cells bound later read mirrorImage in populate.
   */
  fun setMirrorImage(value: Boolean) {
    mirrorImage = value
    for (i in 0 until childCount) {
      (getChildAt(i) as? PopulatedCellView)?.setMirrored(value)
    }
  }

  /**
   * The ids are the values returned by getItemViewType and mapped back in onCreateViewHolder.
   */
  private enum class CellViewType(override val id: Int) : IdEnum<Int> {
    EMPTY(0), POPULATED(1);

    companion object : IdEnumCompanion<Int, CellViewType>(values())
  }

  companion object {
    /**
     * The large-screen and normal values are paired. The image height is the inset, and the cell
     * and timeline height is the inset plus one for the divider line.
     */
    val unfocusedTopInset = if (Util.isLargeScreen()) 61 else 63
    val unfocusedCellWidth = if (Util.isLargeScreen()) 104 else 112
    val focusedTopInset = if (Util.isLargeScreen()) 87 else 90
    val focusedCellWidth = if (Util.isLargeScreen()) 149 else 160

    /** Size of the empty spacing cells at each end of the timeline */
    private val spacerCellWidth = LayoutView.toPixels(1000)
  }

  /** Base cell view type for the timeline recycler to bind its data to */
  private abstract class PoseImageCellView : _RelativeLayout()

  /** Empty view to serve as 'spacing' on the left & right of timeline */
  private inner class EmptyCellView : PoseImageCellView() {
    init {
      layoutParams = ViewGroup.LayoutParams(LayoutView.toPixels(spacerCellWidth), matchParent)
    }
  }

  /** Real view cell for pose image timeline */
  private inner class PopulatedCellView : PoseImageCellView() {
    /**
     * Set inside the layout block in init, before any other method can use it.
     */
    private lateinit var image: ImageView
    private lateinit var iconButton: ImageView
    private lateinit var titleLabel: Label

    private var iconClickFn: (() -> Unit)? = null
    fun getIconClickFn(): (() -> Unit)? = iconClickFn

    init {
      layout {
        // Sized at the focused dimensions, which are the largest, so the unfocused layout only
        // shrinks the cell.
        resetLayoutParams(focusedCellWidth, focusedTopInset + 1)
        image = imageView {
          matchParent()
        }
        // A one-unit black divider below the image, which accounts for the + 1 in the cell height.
        view(::View) {
          below(image)
          size(matchParent, 1)
          view.setBgColor(Color.opaqueBlack)
        }
        titleLabel = label(size = 12, weight = FontWeight.SEMIBOLD, color = Color.opaqueWhite) {
          alignParentBottom(constant = 4)
          alignParentLeft(constant = 5)
        }
        // The click goes through iconClickFn when it fires, so a recycled cell calls the callback
        // of the item it was bound to most recently.
        iconButton = imageButton(Images.iconImage(), { iconClickFn?.invoke() }) {
          alignParentBottom(constant = 4)
          alignParentRight(constant = 5)
          size(if (Util.isLargeScreen()) 14 else 15, if (Util.isLargeScreen()) 14 else 15)
          view.visibility = View.INVISIBLE
        }
      }
    }

    fun applyFocusedLayout() {
      toLayoutView().width = focusedCellWidth
      image.alpha = 1f
      image.toLayoutView().height = focusedTopInset
      image.toLayoutView().width = focusedCellWidth
      if (Util.isLargeScreen()) {
        titleLabel.setTextSize(13f)
      } else {
        titleLabel.setTextSize(14f)
      }
      // Focused titles leave more room on the right (25 vs 10) for the icon button that may
      // appear.
      titleLabel.layout { width = focusedCellWidth - 25 }
      if (iconClickFn != null) {
        iconButton.show()
      }
    }

    fun applyUnfocusedLayout() {
      toLayoutView().width = unfocusedCellWidth
      // Unfocused images are dimmed, and dimmed less while playback is running.
      image.alpha = if (controller.playing) .85f else .7f
      image.toLayoutView().height = unfocusedTopInset
      image.toLayoutView().width = unfocusedCellWidth
      if (Util.isLargeScreen()) {
        titleLabel.setTextSize(11f)
      } else {
        titleLabel.setTextSize(12f)
      }
      titleLabel.layout { width = unfocusedCellWidth - 10 }
      // The icon is hidden on every unfocused cell, even when it has a callback.
      iconButton.visibility = View.INVISIBLE
    }

    fun populate(poseImageCell: PoseImageCell, shouldFocus: Boolean) {
      // Must run before the focus layout: setIconClickFn may show the icon, and
      // applyUnfocusedLayout then hides it again, while applyFocusedLayout relies on iconClickFn
      // already being set.
      setIconClickFn(poseImageCell.iconClickFn)
      if (shouldFocus) {
        applyFocusedLayout()
      } else {
        applyUnfocusedLayout()
      }
      setMirrored(mirrorImage)
      titleLabel.text = poseImageCell.title
      // The image is fitted to the image view's current size, which the focus layout has just set.
      Picasso.with(activity).load(poseImageCell.imagePath).fit().into(image)
      // The listener is replaced on each bind, so a reused view calls the callback of the item it
      // currently shows.
      setOnClickListener {
          poseImageCell.clickFn.invoke()
      }
    }

    fun setIconClickFn(value: (() -> Unit)?) {
      if (value == null) {
        iconButton.visibility = View.INVISIBLE
      } else {
        iconButton.show()
      }
      iconClickFn = value
    }

    fun setMirrored(value: Boolean) {
      // A negative horizontal scale flips the image left to right.
      image.scaleX = if (value) {
        -1f
      } else {
        1f
      }
    }
  }

  /** Custom smooth scroller to better control scroll behavior on the recyclerView iteslf */
  @AndroidViewDsl
  private inner class SmoothScroller : LinearSmoothScroller(activity) {
    private var direction = -1

    fun setDirection(start: Boolean) {
      // -1 and 1 are LinearSmoothScroller's SNAP_TO_START and SNAP_TO_END, which align the target
      // with the leading or trailing edge.
      direction = if (start) -1 else 1
    }

    override fun getHorizontalSnapPreference(): Int {
      return direction
    }
  }

  private inner class Adapter(
    private val items: List<PoseImageCell>
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Two extra positions for the spacers: 3 items give 5 positions, 0 to 4.
     */
    override fun getItemCount(): Int = items.size + 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Retrieve the cell view from the holder. Populate it based on its type & with the new image path
      val cellView = (holder as CellViewHolder).cellView
      (cellView as? PopulatedCellView)?.populate(items[position - 1], position == focusedIndex)
    }

    override fun getItemViewType(position: Int): Int {
      return when (position) {
        // With 3 items, positions 0 and 4 are spacers and positions 1 to 3 are populated.
        0, items.size + 1 -> CellViewType.EMPTY.id
        else -> CellViewType.POPULATED.id
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
      val cellView: PoseImageCellView = when (CellViewType.getById(viewType)) {
        CellViewType.EMPTY -> {
          EmptyCellView()
        }
        CellViewType.POPULATED -> {
          PopulatedCellView()
        }
      }
      return CellViewHolder(cellView)
    }

    inner class CellViewHolder(val cellView: PoseImageCellView) : ViewHolder(cellView)
  }
}

/**
 * Builds the timeline, adds it to this layout's view, and sizes it to full width and one cell in
 * height. The caller's init block runs after that sizing, so it can override it. Returns the
 * timeline view itself, not its LayoutView wrapper.
 */
fun <T : ViewGroup> LayoutView<*, T>.poseImageTimelineView(
    cellData: List<PoseImageCell>,
    onScroll: () -> Unit,
    controller: PlaybackViewController,
    init: LayoutView<T, PoseImageTimelineView>.() -> Unit = {},
): PoseImageTimelineView {
    val view = PoseImageTimelineView(cellData, onScroll, controller)
    LayoutView.initView(view)
    this.view.addView(view)
    val result = LayoutView<T, PoseImageTimelineView>(view)
    result.size(matchParent, PoseImageTimelineView.focusedTopInset + 1)
    result.init()
    return view
}
