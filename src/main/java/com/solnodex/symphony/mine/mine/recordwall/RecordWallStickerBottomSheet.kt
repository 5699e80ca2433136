/*
 * Shows one bottom sheet in one of four layouts, chosen by the mode that a companion show function
 * sets before showing: a grid of received stickers, a paged grid of senders, a gift picker with a
 * confirm button, or a short success view that closes itself after 1200 ms. onCreateView builds a
 * rounded white root with a handle and a title. It fills a scrollable column through the mode's
 * bind method, then adds the button row that the bind step flagged. After layout, the sheet height
 * is the fixed rows plus the content, capped by maxSheetHeight and pushed into the dialog's sheet
 * container. Drag dismissal is shared by the behavior callback, the root's touch tracking and a
 * horizontal-swipe handler through shouldDismissAfterDragRelease and isDismissingByDrag.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.gesture.HorizontalSwipeDownDismissHandle
import com.solnodex.common.base.gesture.installHorizontalSwipeDownToDismiss
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.common.ui.typography.applyDynaTextStyle
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallSticker
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftPanel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSender
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.user.profile.UserProfileActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ktx.navigationBarHeight
import kotlin.math.abs

/**
 * All data and callbacks live in plain fields set by the companion factories before show, and none
 * of them is written to a Bundle; onCreate therefore closes any instance that the system recreates
 * from saved state.
 */
class RecordWallStickerBottomSheet : BottomSheetDialogFragment() {
    /**
     * Selects which bind method fills the content column and which button row, if any, follows it
     * in onCreateView.
     */
    enum class Mode { MINE_LIST, SENDERS, GIFT, SUCCESS }

    /**
     * Sets the StickerAdapter flags in bindStickerList. MINE_RECEIVED cells are not selectable and
     * show a sender count. GIFTED_SELECTABLE cells select on tap and also show the count.
     * SELECTABLE_NAME cells show the sticker name instead of the count.
     */
    enum class StickerListMode { MINE_RECEIVED, GIFTED_SELECTABLE, SELECTABLE_NAME }

    private var mode: Mode = Mode.MINE_LIST
    private var stickers: List<RecordWallSticker> = emptyList()
    private var senders: List<RecordWallStickerSender> = emptyList()
    private var giftPanel: RecordWallStickerGiftPanel? = null
    /**
     * Holds the gift choice, which every StickerAdapter holder highlights and the confirm button
     * sends; in SUCCESS mode it holds the sticker to display instead.
     */
    private var selectedSticker: RecordWallSticker? = null
    /**
     * Screen rect of the tapped cell, taken when the selection is made and passed to onGiftClick
     * along with the sticker.
     */
    private var selectedStickerRect: Rect? = null
    private var titleText: String = ""
    private var emptyText: String = ""
    private var onStickerInfoClick: ((RecordWallSticker, Rect?) -> Unit)? = null
    private var onGiftClick: ((RecordWallSticker, Rect?) -> Unit)? = null
    private var onChooseStickerClick: ((RecordWallSticker, Rect?) -> Unit)? = null
    private var senderSticker: RecordWallSticker? = null
    private var senderStickerSourceRect: Rect? = null
    /**
     * The title's sticker image; its screen rect is the fallback source rect for the choose button
     * when no senderStickerSourceRect was given.
     */
    private var senderStickerTitleView: View? = null
    private var isMineSenderList: Boolean = false
    /**
     * Called with the next page number, a success callback that takes that page's senders, and a
     * second callback that only clears the loading flag.
     */
    private var onSenderLoadMore: ((Int, (List<RecordWallStickerSender>) -> Unit, () -> Unit) -> Unit)? = null
    /**
     * Every StickerAdapter built for the current view, so one selection change can rebind them
     * all; it is cleared at each onCreateView so that adapters from an old view are no longer
     * notified.
     */
    private val stickerAdapters = mutableListOf<StickerAdapter>()
    private var giftConfirmButton: DynaButtonView? = null
    private var showGiftButton: Boolean = false
    private var showMineButton: Boolean = false
    private var contentScrollView: NestedScrollView? = null
    /**
     * Set once a downward drag passes the threshold (from onSlide or from SheetRootLayout); it is
     * acted on when the sheet settles or the finger lifts.
     */
    private var shouldDismissAfterDragRelease: Boolean = false
    /**
     * Stays true from the first dismissByDrag until the next ACTION_DOWN, so later triggers in the
     * same gesture are ignored.
     */
    private var isDismissingByDrag: Boolean = false
    private var horizontalSwipeDownDismissHandle: HorizontalSwipeDownDismissHandle? = null
    /**
     * The draggable value to restore when a horizontal swipe ends; it is null whenever no swipe is
     * in progress.
     */
    private var sheetDraggableAfterHorizontalSwipe: Boolean? = null
    private var isHorizontalSwipeDragging: Boolean = false
    private var senderAdapter: SenderGridAdapter? = null
    /**
     * Last page loaded; the list passed to showSenders counts as page 1, so the first load-more
     * asks for page 2.
     */
    private var senderPageNo: Int = 1
    /**
     * A full page suggests more may exist: with a page size of 30, a 30-item page sets this to
     * true and a 29-item page sets it to false.
     */
    private var senderHasMore: Boolean = false
    private var senderLoadingMore: Boolean = false
    private var showSenderButton: Boolean = false

    /**
     * Runs before any view or dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance has lost its mode data and callbacks. Setting showsDialog to false
        // first means no dialog is built for it before it is removed.
        if (savedInstanceState != null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    /**
     * The behavior is hideable and may sit collapsed, but the callback below drives it back to
     * expanded unless a drag dismissal is under way.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            skipCollapsed = false
            isHideable = true
            hideFriction = 0f
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // After a release past the threshold, the sheet closes now instead of
                        // settling back into place.
                        BottomSheetBehavior.STATE_SETTLING -> {
                            if (shouldDismissAfterDragRelease) dismissByDrag()
                        }
                        // Reaching expanded with no dismissal in progress clears a stale threshold
                        // flag left by onSlide.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (!isDismissingByDrag) shouldDismissAfterDragRelease = false
                        }
                        // Because skipCollapsed is false, the sheet can come to rest collapsed.
                        // Unless it is being dismissed, it is pushed back to expanded so that it
                        // never stays partly shown.
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            if (shouldDismissAfterDragRelease) {
                                dismissByDrag()
                            } else if (isDismissingByDrag) {
                                dismissAllowingStateLoss()
                            } else {
                                state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                        else -> Unit
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (isDismissingByDrag) return
                    // Pixels the sheet's top currently sits below its expanded top; coerceAtLeast
                    // ignores upward overshoot.
                    val sheetRelativeTop = bottomSheet.top - expandedSheetTop(bottomSheet)
                    // For example, at density 3 the 128 dp threshold is 384 px, so dragging the
                    // sheet 384 px below its expanded top arms the dismissal.
                    if (sheetRelativeTop.coerceAtLeast(0) >= dp(SHEET_DISMISS_DRAG_THRESHOLD_DP)) {
                        shouldDismissAfterDragRelease = true
                    }
                }
            })
        }
        return dialog
    }

    /**
     * Any configuration change closes the sheet instead of laying it out again for the new size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismissAllowingStateLoss()
    }

    /**
     * The bind methods below set the show flags and giftConfirmButton, so those are reset first
     * for the new view. GIFT mode also drops its selection, so a rebuilt picker starts with
     * confirm disabled.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        stickerAdapters.clear()
        showGiftButton = false
        showSenderButton = false
        showMineButton = false
        giftConfirmButton = null
        if (mode == Mode.GIFT) selectedSticker = null
        val root = SheetRootLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Only SUCCESS pads the root bottom, because every other mode's button row carries
            // bottomSafePadding itself.
            setPadding(dp(20), 0, dp(20), if (mode == Mode.SUCCESS) bottomSafePadding() else 0)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // The radii come in x/y pairs starting top-left: both top corners get 8 dp and
                // both bottom corners stay square.
                cornerRadii = floatArrayOf(dp(8).toFloat(), dp(8).toFloat(), dp(8).toFloat(), dp(8).toFloat(), 0f, 0f, 0f, 0f)
            }
            addView(createHandle())
            addView(createTitle())
        }
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        when (mode) {
            Mode.MINE_LIST -> bindMineStickerList(content)
            Mode.SENDERS -> bindSenderGrid(content)
            Mode.GIFT -> bindGiftPanel(content)
            Mode.SUCCESS -> bindSuccess(content)
        }
        // In SUCCESS mode the scroller wraps its content. In the other modes it starts at height 0
        // with weight 1, so it fills whatever root height applySheetSizing sets.
        SheetContentScrollView(requireContext()).apply {
            isFillViewport = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            addView(content, FrameLayout.LayoutParams(-1, -2))
            layoutParams = if (mode == Mode.SUCCESS) {
                LinearLayout.LayoutParams(-1, -2)
            } else {
                LinearLayout.LayoutParams(-1, 0, 1f)
            }
            contentScrollView = this
            root.addView(this)
        }
        // This must run after the bind step, because the bind methods are what set showGiftButton,
        // showSenderButton and showMineButton.
        when (mode) {
            Mode.GIFT -> if (showGiftButton) root.addView(createGiftButtonArea())
            Mode.SENDERS -> if (showSenderButton) root.addView(createSenderButtonArea())
            Mode.MINE_LIST -> if (showMineButton) root.addView(createMineButtonArea())
            Mode.SUCCESS -> Unit
        }
        // Only the sender grid pages. A scroller that can no longer scroll down has reached the
        // bottom, and repeated calls are ignored while a page is in flight.
        if (mode == Mode.SENDERS) {
            // 滚动到底部时加载下一页赠送人
            contentScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { scrollView, _, _, _, _ ->
                if (!scrollView.canScrollVertically(1)) loadMoreSendersIfNeeded()
            })
        }
        // Posted so that the handle, title, buttons and content have been measured before
        // applySheetSizing reads measuredHeight.
        root.post { applySheetSizing(root, contentScrollView) }
        return root
    }

    /**
     * The container style is applied again on every start. The height is set after the next layout
     * pass, and the swipe handler installed here is disposed in onStop.
     */
    override fun onStart() {
        super.onStart()
        applyBottomSheetContainerStyle()
        view?.post { applyBottomSheetHeightOnStart() }
        installHorizontalSwipeDownDismiss()
    }

    override fun onStop() {
        disposeHorizontalSwipeDownDismiss()
        super.onStop()
    }

    /**
     * Public variant that stores the caller's rect as given, whereas selectSticker measures the
     * rect from a view.
     */
    fun selectGiftSticker(sticker: RecordWallSticker, sourceRect: Rect?) {
        selectedSticker = sticker
        selectedStickerRect = sourceRect
        giftConfirmButton?.isEnabled = true
        notifyStickerAdapters()
    }

    /**
     * Stores the sticker with a null source rect.
     */
    fun selectGiftSticker(sticker: RecordWallSticker) {
        selectSticker(sticker, null)
    }

    private fun applyBottomSheetHeightOnStart() {
        applyBottomSheetBehaviorHeight()
    }

    private fun applyBottomSheetHeightDeferred() {
        applyBottomSheetBehaviorHeight()
    }

    /**
     * Desired height is the root's explicit height if positive (set by applySheetSizing),
     * otherwise its measured height, capped by maxSheetHeight. The container keeps WRAP_CONTENT
     * only when the root itself is WRAP_CONTENT. Example: root 1500 px with a cap of 1100 gives a
     * 1100 px container and a peek height of 1100.
     */
    private fun applyBottomSheetBehaviorHeight() {
        val bs = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        applyBottomSheetContainerStyle()
        val root = view ?: return
        val layoutH = root.layoutParams?.height
        val desired = (layoutH?.takeIf { it > 0 } ?: root.measuredHeight)
            .coerceAtMost(maxSheetHeight(root))
        // WRAP_CONTENT 保持不变，其余情况使用限高后的高度
        bs.layoutParams = bs.layoutParams.apply {
            height = when (layoutH) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
                else -> desired
            }
        }
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Making the peek height equal the full height means a collapsed sheet still shows
            // everything. A 0 height, meaning not measured yet, leaves the peek height unchanged.
            if (desired > 0) peekHeight = desired
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The container paints nothing and clips nothing itself; the root's rounded white drawable is
     * the visible surface.
     */
    private fun applyBottomSheetContainerStyle() {
        val bs = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        bs.setBackgroundColor(Color.TRANSPARENT)
        bs.clipChildren = false
        bs.clipToOutline = false
    }

    /**
     * Called after the first layout and again after each sender page is appended.
     */
    private fun applySheetSizing(root: LinearLayout, scrollView: NestedScrollView?) {
        scrollView ?: return
        // SUCCESS keeps its wrap-content root and only pushes the height to the container after
        // another layout pass.
        if (mode == Mode.SUCCESS) {
            root.post { applyBottomSheetHeightDeferred() }
            return
        }
        val child = scrollView.getChildAt(0) ?: return
        // Sums the root's vertical padding plus the measured height and vertical margins of every
        // child except the scroller: the handle (4 dp plus 14 dp margins on each side), the 52 dp
        // title and any button row.
        val staticHeight = root.paddingTop + root.paddingBottom + (0 until root.childCount)
            .map { root.getChildAt(it) }
            .filter { it !== scrollView }
            .sumOf { it.measuredHeight + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { p -> p.topMargin + p.bottomMargin } ?: 0) }
        // Example: 200 px of fixed rows, 1500 px of content and a 1100 px cap give a 1100 px root,
        // and the weighted scroller gets the remaining 900 px.
        val targetRootHeight = (staticHeight + child.measuredHeight).coerceAtMost(maxSheetHeight(root))
        root.layoutParams = (root.layoutParams ?: ViewGroup.LayoutParams(-1, -2)).apply { height = targetRootHeight }
        scrollView.layoutParams = (scrollView.layoutParams as LinearLayout.LayoutParams).apply {
            height = 0
            weight = 1f
        }
        root.requestLayout()
        scrollView.requestLayout()
        applyBottomSheetBehaviorHeight()
    }

    /**
     * Cap is the smaller of 768 dp and the available height. That height comes from the view two
     * levels above the root, then the window's visible frame, then the decor view, then the
     * display. At density 3, 768 dp is 2304 px, so a 2000 px parent caps the sheet at 2000 px.
     */
    private fun maxSheetHeight(rootView: View? = view): Int {
        val screenCap = ((rootView?.parent as? View)?.parent as? View)
            ?.takeIf { it.height > 0 }
            ?.height
            ?: dialog?.window?.decorView?.let { decor ->
                val visibleFrame = Rect().also { decor.getWindowVisibleDisplayFrame(it) }
                visibleFrame.height().takeIf { it > 0 }
                    ?: decor.height.takeIf { it > 0 }
                    ?: resources.displayMetrics.heightPixels
            }
            ?: resources.displayMetrics.heightPixels
        return dp(MAX_SHEET_HEIGHT_DP).coerceAtMost(screenCap)
    }

    /**
     * While a horizontal swipe runs, the current draggable value is saved and vertical sheet drag
     * is turned off; when the swipe ends, the saved value is restored and cleared.
     */
    private fun onHorizontalSwipeDraggingChanged(behavior: BottomSheetBehavior<*>, dragging: Boolean) {
        if (dragging) {
            sheetDraggableAfterHorizontalSwipe = behavior.isDraggable
            isHorizontalSwipeDragging = true
            behavior.isDraggable = false
        } else {
            isHorizontalSwipeDragging = false
            sheetDraggableAfterHorizontalSwipe?.let { behavior.isDraggable = it }
            sheetDraggableAfterHorizontalSwipe = null
        }
    }

    /**
     * Needs the dialog's sheet view, so it can only run once the dialog exists.
     */
    private fun installHorizontalSwipeDownDismiss() {
        val dialog = dialog as? BottomSheetDialog ?: return
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val behavior = dialog.behavior
        // Disposing any earlier handle first keeps repeated onStart calls from stacking handlers
        // on the same sheet.
        disposeHorizontalSwipeDownDismiss()
        horizontalSwipeDownDismissHandle = dialog.installHorizontalSwipeDownToDismiss(
            sheet,
            this::dismissByDrag,
            { dragging -> onHorizontalSwipeDraggingChanged(behavior, dragging) },
        )
    }

    /**
     * Besides removing the handler, it clears the swipe state so a swipe cut off by onStop cannot
     * leave a saved draggable value behind.
     */
    private fun disposeHorizontalSwipeDownDismiss() {
        horizontalSwipeDownDismissHandle?.dispose()
        horizontalSwipeDownDismissHandle = null
        isHorizontalSwipeDragging = false
        sheetDraggableAfterHorizontalSwipe = null
    }

    /**
     * Several paths can fire in one gesture (the settling callback, the root's ACTION_UP and the
     * swipe handler), and the guard makes the sheet close only once. Posting lets the current
     * touch or settle dispatch finish first; with no view, it closes at once.
     */
    private fun dismissByDrag() {
        if (isDismissingByDrag) return
        isDismissingByDrag = true
        shouldDismissAfterDragRelease = false
        view?.post { dismissSheet() } ?: dismissAllowingStateLoss()
    }

    /**
     * Top the sheet would have when fully expanded: parent height minus sheet height, floored at
     * 0. A 2000 px parent and a 1200 px sheet give 800. With no parent, the current top is
     * returned, which makes the drag offset 0.
     */
    private fun expandedSheetTop(bottomSheet: View): Int {
        val coordinatorLayout = bottomSheet.parent as? View
        return coordinatorLayout?.let { (it.height - bottomSheet.height).coerceAtLeast(0) }
            ?: bottomSheet.top
    }

    /**
     * Returns the rawY to keep as lastY for the next event. On DOWN the content owns the gesture:
     * sheet drag is off and no ancestor may intercept. On MOVE, a downward step while the content
     * is already at its top hands the gesture to the sheet. UP and CANCEL restore sheet drag and
     * interception.
     */
    private fun updateContentScrollTouch(scrollView: NestedScrollView, event: MotionEvent, lastY: Float): Float {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                setSheetDraggable(false)
                disallowAncestorsInterceptTouch(scrollView, true)
                event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: lastY 500 and rawY 512 with no room to scroll up gives a positive step,
                // so the sheet may drag; the same step in mid-list keeps the scroll in the
                // content.
                val pullDownToDismiss = event.rawY - lastY > 0f && !scrollView.canScrollVertically(-1)
                setSheetDraggable(pullDownToDismiss)
                disallowAncestorsInterceptTouch(scrollView, !pullDownToDismiss)
                event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setSheetDraggable(true)
                disallowAncestorsInterceptTouch(scrollView, false)
                event.rawY
            }
            else -> lastY
        }
    }

    /**
     * During a horizontal swipe the request is only recorded as the value to restore, and drag
     * stays off until onHorizontalSwipeDraggingChanged ends the swipe.
     */
    private fun setSheetDraggable(draggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            if (isHorizontalSwipeDragging) {
                sheetDraggableAfterHorizontalSwipe = draggable
                isDraggable = false
            } else {
                isDraggable = draggable
            }
        }
    }

    /**
     * Walks every ancestor up to the top of the hierarchy, not just the direct parent, so the
     * sheet frame and its parent also stop, or resume, intercepting.
     */
    private fun disallowAncestorsInterceptTouch(view: View, disallow: Boolean) {
        var parent = view.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = (parent as? View)?.parent
        }
    }

    /**
     * A 36 by 4 dp bar with 14 dp above and below; all of it counts toward the fixed height in
     * applySheetSizing.
     */
    private fun createHandle() = View(requireContext()).apply {
        background = GradientDrawable().apply { setColor(Color.parseColor("#1A000000")); cornerRadius = dp(4).toFloat() }
        layoutParams = LinearLayout.LayoutParams(dp(36), dp(4)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = dp(14)
            bottomMargin = dp(14)
        }
    }

    /**
     * A 52 dp centred row. In SENDERS mode with a non-blank sticker URL, a 28 dp sticker image
     * precedes the text and becomes senderStickerTitleView.
     */
    private fun createTitle() = LinearLayout(requireContext()).apply {
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(-1, dp(52))
        if (mode == Mode.SENDERS) {
            senderSticker?.imageUrl?.takeIf { it.isNotBlank() }?.let {
                val stickerTitleImage = ImageView(requireContext())
                senderStickerTitleView = stickerTitleImage
                stickerTitleImage.apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    load(senderSticker?.imageUrl) {
                        placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                        error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    }
                    layoutParams = LinearLayout.LayoutParams(dp(28), dp(28)).apply { marginEnd = dp(4) }
                }
                addView(stickerTitleImage)
            }
        }
        addView(createTitleText())
    }

    /**
     * One full-width button that closes the sheet; its bottom padding keeps it clear of the
     * navigation bar.
     */
    private fun createMineButtonArea() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, dp(24), 0, bottomSafePadding())
        addView(createActionButton("知道了", DynaButtonVariant.Filled) { dismissAllowingStateLoss() })
    }

    /**
     * Cancel and confirm split the row by weight. Confirm starts enabled only if a sticker is
     * already selected and is kept in giftConfirmButton so that selectSticker can enable it.
     * Confirm hands the choice to onGiftClick but does not close the sheet.
     */
    private fun createGiftButtonArea() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, dp(24), 0, bottomSafePadding())
        addView(createActionButton("取消", DynaButtonVariant.FilledGray, 1f) { dismissAllowingStateLoss() })
        val confirmButton = createActionButton("送出", DynaButtonVariant.Filled, 1f) {
            val sticker = selectedSticker ?: return@createActionButton
            onGiftClick?.invoke(sticker, selectedStickerRect)
        }.apply {
            isEnabled = selectedSticker != null
            (layoutParams as LinearLayout.LayoutParams).marginStart = dp(12)
        }
        giftConfirmButton = confirmButton
        addView(confirmButton)
    }

    /**
     * For the user's own sticker there is only a button that closes the sheet. Otherwise the
     * choose button reports the sticker with the given source rect, or the title image's current
     * screen rect, and then closes.
     */
    private fun createSenderButtonArea() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, dp(24), 0, bottomSafePadding())
        if (isMineSenderList) {
            addView(createActionButton("返回", DynaButtonVariant.FilledGray) { dismissAllowingStateLoss() })
        } else {
            addView(createActionButton("取消", DynaButtonVariant.FilledGray, 1f) { dismissAllowingStateLoss() })
            addView(createActionButton("选择这张贴纸", DynaButtonVariant.Filled, 1f) {
                senderSticker?.let { sticker ->
                    onChooseStickerClick?.invoke(
                        sticker,
                        senderStickerSourceRect ?: senderStickerTitleView?.visibleRectOnScreen(),
                    )
                }
                dismissAllowingStateLoss()
            }.apply { (layoutParams as LinearLayout.LayoutParams).marginStart = dp(12) })
        }
    }

    /**
     * A positive weight sets width 0 so buttons share the row; otherwise the button spans it.
     * Clicks go through onClickWithDebounce.
     */
    private fun createActionButton(text: String, variant: DynaButtonVariant, weight: Float = 0f, onClick: () -> Unit) = DynaButtonView(requireContext()).apply {
        this.text = text
        setSize(DynaButtonSize.Medium)
        setVariant(variant)
        layoutParams = LinearLayout.LayoutParams(if (weight > 0f) 0 else -1, -2, weight)
        onClickWithDebounce { onClick() }
    }

    /**
     * No section heading here, and the button row is flagged even when the list is empty.
     */
    private fun bindMineStickerList(root: LinearLayout) {
        showMineButton = true
        bindStickerList(
            root = root,
            data = stickers,
            title = "其他人送过的贴纸",
            listMode = StickerListMode.MINE_RECEIVED,
            showSection = false,
        )
    }

    /**
     * Empty data adds only the empty text and registers no adapter. The grid has three columns
     * with nested scrolling off, so the outer NestedScrollView does all scrolling while this list
     * wraps every row.
     */
    private fun bindStickerList(
        root: LinearLayout,
        data: List<RecordWallSticker>,
        title: String,
        listMode: StickerListMode,
        showSection: Boolean = true,
    ) {
        if (showSection) root.addView(createSection(title))
        if (data.isEmpty()) {
            root.addView(createEmpty())
            return
        }
        val adapter = StickerAdapter(
            data = data,
            selectable = listMode != StickerListMode.MINE_RECEIVED,
            showSenderLabel = listMode != StickerListMode.SELECTABLE_NAME,
            showStickerName = listMode == StickerListMode.SELECTABLE_NAME,
            senderLabelTarget = if (listMode == StickerListMode.MINE_RECEIVED) "我" else "Ta",
            onImageClick = { sticker, sourceView -> onStickerListItemClick(listMode, sticker, sourceView) },
            onInfoClick = { sticker, sourceView -> onStickerInfoClicked(sticker, sourceView) },
        )
        // Registered so a selection made in any list rebinds this one too.
        stickerAdapters += adapter
        val recycler = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            this.adapter = adapter
            isNestedScrollingEnabled = false
            hideScrollIndicators()
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                // Without a heading above it, the grid gets a 6 dp gap below the title instead.
                topMargin = if (showSection) 0 else dp(6)
                bottomMargin = dp(8)
            }
        }
        root.addView(recycler)
    }

    /**
     * Only GIFTED_SELECTABLE treats a tap as a gift selection; the other modes report it through
     * onStickerInfoClick.
     */
    private fun onStickerListItemClick(listMode: StickerListMode, sticker: RecordWallSticker, sourceView: View) {
        if (listMode == StickerListMode.GIFTED_SELECTABLE) {
            selectSticker(sticker, sourceView)
            return
        }
        onStickerInfoClicked(sticker, sourceView)
    }

    /**
     * The rect is the tapped cell's image, measured at tap time.
     */
    private fun onStickerInfoClicked(sticker: RecordWallSticker, sourceView: View) {
        onStickerInfoClick?.invoke(sticker, sourceView.visibleRectOnScreen())
    }

    /**
     * Selects the sticker with no source rect, so selectedStickerRect becomes null.
     */
    private fun onGiftedStickerSelected(sticker: RecordWallSticker, sourceView: View) {
        selectSticker(sticker, sourceView = null)
    }

    /**
     * The button row is flagged even when there are no senders. An empty list builds no adapter,
     * so loadMoreSendersIfNeeded has nothing to page.
     */
    private fun bindSenderGrid(root: LinearLayout) {
        showSenderButton = true
        if (senders.isEmpty()) {
            root.addView(createEmpty())
            return
        }
        // The first page is assumed complete only when it holds at least STICKER_SENDER_PAGE_SIZE
        // items.
        senderHasMore = senders.size >= STICKER_SENDER_PAGE_SIZE
        // The adapter gets its own mutable copy, so appended pages never change the list the
        // caller passed in.
        val adapter = SenderGridAdapter(senders.toMutableList(), ::onSenderClicked)
        senderAdapter = adapter
        root.addView(RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            this.adapter = adapter
            isNestedScrollingEnabled = false
            hideScrollIndicators()
            addItemDecoration(GridSpacingDecoration(3, dp(18), dp(22)))
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) }
        })
    }

    /**
     * Priority: the sender's router action if present, then the profile page by uid, otherwise a
     * toast.
     */
    private fun onSenderClicked(sender: RecordWallStickerSender) {
        sender.action?.let {
            it.handleRouter()
            return
        }
        if (sender.uid != null) {
            UserProfileActivity.start(requireContext(), sender.uid.toString())
            return
        }
        DynaToast.show("用户已注销")
    }

    /**
     * Returns early when there is no loader, no grid, a request already in flight, or no further
     * pages. It asks for senderPageNo + 1, and the page counter advances only when that page
     * arrives.
     */
    private fun loadMoreSendersIfNeeded() {
        val loadMore = onSenderLoadMore ?: return
        val senderAdapter = senderAdapter ?: return
        if (senderLoadingMore || !senderHasMore) return
        senderLoadingMore = true
        val nextPage = senderPageNo + 1
        loadMore(
            nextPage,
            { list -> onSendersLoaded(nextPage, senderAdapter, list) },
            { onSenderLoadFinished() },
        )
    }

    /**
     * A result that arrives after the fragment has left its host is ignored.
     */
    private fun onSendersLoaded(
        pageNo: Int,
        adapter: SenderGridAdapter,
        list: List<RecordWallStickerSender>,
    ) {
        if (!isAdded) return
        senderLoadingMore = false
        senderPageNo = pageNo
        // Example: page 2 returning 12 senders sets hasMore to false, so reaching the bottom again
        // requests nothing.
        senderHasMore = list.size >= STICKER_SENDER_PAGE_SIZE
        adapter.append(list)
        // Sizing runs again after the new rows are laid out, so the sheet grows toward its cap.
        view?.post {
            (view as? LinearLayout)?.let { applySheetSizing(it, contentScrollView) }
        }
    }

    /**
     * Only clears the in-flight flag, so the next time the list reaches the bottom the same page
     * is requested again.
     */
    private fun onSenderLoadFinished() {
        senderLoadingMore = false
    }

    /**
     * Previously gifted stickers come first under their own heading, then the available ones. The
     * available list gets a heading only when the gifted list is shown above it. The buttons are
     * always shown in GIFT mode, and the empty text appears only when both lists are empty.
     */
    private fun bindGiftPanel(root: LinearLayout) {
        val availableStickers = giftPanel?.availableStickers.orEmpty()
        val giftedStickers = giftPanel?.giftedStickers.orEmpty()
        if (giftedStickers.isNotEmpty()) {
            bindStickerList(
                root = root,
                data = giftedStickers,
                title = "其他人送过的贴纸",
                listMode = StickerListMode.GIFTED_SELECTABLE,
            )
        }
        showGiftButton = true
        if (availableStickers.isEmpty()) {
            if (giftedStickers.isEmpty()) root.addView(createEmpty())
            return
        }
        if (giftedStickers.isNotEmpty()) {
            root.addView(createSection("还可以选择这些贴纸"))
        }
        // Available stickers show neither a name nor a sender count; tapping the cell or its image
        // selects the sticker.
        val adapter = StickerAdapter(
            data = availableStickers,
            selectable = true,
            showSenderLabel = false,
            showStickerName = false,
            senderLabelTarget = "Ta",
            onImageClick = ::onStickerSelected,
            onInfoClick = ::onGiftedStickerSelected,
        )
        stickerAdapters += adapter
        root.addView(RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            this.adapter = adapter
            isNestedScrollingEnabled = false
            hideScrollIndicators()
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(8) }
        })
    }

    /**
     * Shows the chosen sticker at 96 dp with the unselected background and its name below, then
     * closes itself 1200 ms later through a callback posted on the content view.
     */
    private fun bindSuccess(root: LinearLayout) {
        val sticker = selectedSticker
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.addView(ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = stickerBackground(false)
            setPadding(dp(8), dp(8), dp(8), dp(8))
            load(sticker?.imageUrl) {
                placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
            }
            layoutParams = LinearLayout.LayoutParams(dp(96), dp(96)).apply { topMargin = dp(20) }
        })
        root.addView(TextView(requireContext()).apply {
            text = sticker?.name.orEmpty()
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#111111"))
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) }
        })
        root.postDelayed({ dismissAllowingStateLoss() }, 1200)
    }

    private fun createTitleText() = DynaTextView(requireContext()).apply {
        text = titleText
        applyDynaTextStyle(DynaTextStyles.titleMedium)
        setTextColor(ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_primary, null))
        layoutParams = LinearLayout.LayoutParams(-2, -2)
    }

    /**
     * A 48 dp heading placed above a sticker grid.
     */
    private fun createSection(text: String) = DynaTextView(requireContext()).apply {
        this.text = text
        applyDynaTextStyle(DynaTextStyles.titleSmall)
        setTextColor(ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_primary, null))
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(-1, dp(48))
    }

    /**
     * A fixed 120 dp block showing emptyText, used when a list has nothing to show.
     */
    private fun createEmpty() = DynaTextView(requireContext()).apply {
        this.text = emptyText
        applyDynaTextStyle(DynaTextStyles.bodyMedium)
        setTextColor(ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_tertiary, null))
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(-1, dp(120))
    }

    /**
     * Tap handler for the available-sticker grid in GIFT mode.
     */
    private fun onStickerSelected(sticker: RecordWallSticker, sourceView: View?) {
        selectSticker(sticker, sourceView)
    }

    /**
     * The rect is taken from the view's screen position at tap time. Every adapter is rebound
     * because holders compare stickerIds against the one selection, so picking in one grid clears
     * the highlight in the other.
     */
    private fun selectSticker(sticker: RecordWallSticker, sourceView: View?) {
        selectedSticker = sticker
        selectedStickerRect = sourceView?.visibleRectOnScreen()
        giftConfirmButton?.isEnabled = true
        notifyStickerAdapters()
    }

    /**
     * A full rebind of every row in every registered list.
     */
    private fun notifyStickerAdapters() {
        stickerAdapters.forEach { it.notifyDataSetChanged() }
    }

    /**
     * Uses the view's on-screen origin with its full width and height. A view at (40, 900)
     * measuring 88 by 88 px gives Rect(40, 900, 128, 988), without trimming any part scrolled out
     * of sight.
     */
    private fun View.visibleRectOnScreen(): Rect {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }

    /**
     * Selected cells get a 2 dp brand-coloured stroke; unselected cells keep the same corners with
     * no stroke.
     */
    private fun stickerBackground(selected: Boolean) = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        if (selected) setStroke(dp(2), ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_brand1, null))
        cornerRadius = dp(2).toFloat()
    }

    /**
     * 20 dp plus the navigation bar height, which is floored at 20 dp: a 0 px bar yields 40 dp,
     * while a bar taller than 20 dp adds its own height instead.
     */
    private fun bottomSafePadding() = dp(20) + navigationBarHeight.coerceAtLeast(dp(20))

    private fun dp(value: Int) = value.getDpInt()

    private fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    private fun RecyclerView.hideScrollIndicators() {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Every touch passes through updateContentScrollTouch before normal dispatch, with lastY
     * carried between events. Detaching turns sheet drag back on, so a gesture cut off mid-way
     * does not leave the sheet locked.
     */
    inner class SheetContentScrollView(context: Context) : NestedScrollView(context) {
        private var lastY = 0f

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            lastY = updateContentScrollTouch(this, event, lastY)
            return super.dispatchTouchEvent(event)
        }

        override fun onDetachedFromWindow() {
            setSheetDraggable(true)
            super.onDetachedFromWindow()
        }
    }

    // 从内容顶部开始的纵向下拉超过阈值时，松手即关闭
    inner class SheetRootLayout(context: Context) : LinearLayout(context) {
        private var startX = 0f
        private var startY = 0f
        private var currentDragY = 0f
        private var dragStartedAtContentTop = false

        /**
         * Only watches touches and always passes them on.
         */
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // DOWN clears both drag flags, which also re-arms dismissByDrag after an
                    // earlier drag. The drag counts only if the content is at its top when it
                    // starts, and a missing scroller also counts as at the top.
                    isDismissingByDrag = false
                    shouldDismissAfterDragRelease = false
                    startX = event.rawX
                    startY = event.rawY
                    currentDragY = 0f
                    dragStartedAtContentTop = contentScrollView?.canScrollVertically(-1)?.not() != false
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaY = event.rawY - startY
                    val deltaX = abs(event.rawX - startX)
                    // Only downward movement that outweighs horizontal movement counts. Example at
                    // density 3: 400 px down and 50 px sideways passes the 384 px threshold and
                    // arms the dismissal.
                    currentDragY = if (dragStartedAtContentTop && deltaY > deltaX) deltaY else 0f
                    shouldDismissAfterDragRelease = currentDragY >= dp(SHEET_DISMISS_DRAG_THRESHOLD_DP)
                }
                MotionEvent.ACTION_UP -> {
                    // Lifting the finger while armed closes the sheet; the flags are reset either
                    // way.
                    if (!isDismissingByDrag && shouldDismissAfterDragRelease) dismissByDrag()
                    shouldDismissAfterDragRelease = false
                    currentDragY = 0f
                    dragStartedAtContentTop = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    currentDragY = 0f
                    dragStartedAtContentTop = false
                }
            }
            return super.dispatchTouchEvent(event)
        }
    }

    /**
     * Holders read the fragment's selectedSticker when they bind, so highlight state is not stored
     * per adapter; the constructor flags choose which views react to taps.
     */
    inner class StickerAdapter(
        private val data: List<RecordWallSticker>,
        private val selectable: Boolean,
        private val showSenderLabel: Boolean,
        private val showStickerName: Boolean,
        private val senderLabelTarget: String,
        private val onImageClick: (RecordWallSticker, View) -> Unit,
        private val onInfoClick: (RecordWallSticker, View) -> Unit,
    ) : RecyclerView.Adapter<StickerAdapter.Holder>() {
        override fun getItemCount() = data.size
        /**
         * Cells are built in code; the Holder adds the image and label views.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(4), dp(12), dp(4), dp(12))
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(data[position])
        }

        /**
         * Each cell has an 88 dp image with 2 dp padding and cropToPadding, so the selection
         * stroke in the background shows in that ring around the picture.
         */
        inner class Holder(private val root: LinearLayout) : RecyclerView.ViewHolder(root) {
            private val image = ImageView(root.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                cropToPadding = true
                setPadding(dp(2), dp(2), dp(2), dp(2))
                layoutParams = LinearLayout.LayoutParams(dp(88), dp(88))
            }
            private val name = DynaTextView(root.context).apply {
                gravity = Gravity.CENTER
                applyDynaTextStyle(DynaTextStyles.bodySmall)
                setTextColor(ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_primary, null))
                maxLines = 1
                compoundDrawablePadding = dp(2)
                layoutParams = LinearLayout.LayoutParams(-2, -2).apply { topMargin = dp(6) }
            }

            init {
                root.addView(image)
                root.addView(name)
            }

            fun bind(item: RecordWallSticker) {
                // Highlighted only in selectable lists, and only when the stickerIds match.
                val selectedState = selectable && item.stickerId == selectedSticker?.stickerId
                image.background = stickerBackground(selectedState)
                image.load(item.imageUrl) {
                    placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                }
                // In count mode, only the label opens info and the image reports a tap; the cell's
                // own listener is cleared. In name mode, the name, the cell and the image all
                // report a tap. Otherwise the label is hidden and the cell and image report taps.
                if (showSenderLabel) {
                    // The count falls back to 0 when giftUvCount is null.
                    name.text = "${item.giftUvCount ?: 0}人送${senderLabelTarget}"
                    name.visibility = View.VISIBLE
                    name.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_record_wall_sticker_sender_arrow,
                        0,
                    )
                    name.onClickWithDebounce(bindTouchAlpha = true) {
                        onInfoClick(item, image)
                    }
                    root.setOnClickListener(null)
                } else if (showStickerName) {
                    name.text = item.name.orEmpty()
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    name.visibility = View.VISIBLE
                    name.onClickWithDebounce(bindTouchAlpha = true) {
                        onImageClick(item, image)
                    }
                    root.onClickWithDebounce(bindTouchAlpha = true) { onImageClick(item, image) }
                } else {
                    name.text = ""
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    name.visibility = View.GONE
                    root.onClickWithDebounce(bindTouchAlpha = true) { onImageClick(item, image) }
                }
                // The image reports taps in every mode.
                image.onClickWithDebounce(bindTouchAlpha = true) { onImageClick(item, image) }
            }

        }
    }

    /**
     * Keeps its own mutable list so pages can be added. append on an empty page does nothing; 30
     * existing rows plus 12 new ones notify an insert at position 30 with count 12.
     */
    class SenderGridAdapter(
        private val data: MutableList<RecordWallStickerSender>,
        private val onClick: (RecordWallStickerSender) -> Unit,
    ) : RecyclerView.Adapter<SenderGridAdapter.Holder>() {
        override fun getItemCount() = data.size
        fun append(items: List<RecordWallStickerSender>) {
            if (items.isEmpty()) return
            val start = data.size
            data.addAll(items)
            notifyItemRangeInserted(start, items.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(4.getDpInt(), 12.getDpInt(), 4.getDpInt(), 12.getDpInt())
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        }, onClick)

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(data[position])

        /**
         * Each cell is a 56 dp avatar with a 20 dp store tag at its bottom-end corner, above a row
         * holding the name and an optional 18 dp badge.
         */
        class Holder(private val root: LinearLayout, private val onClick: (RecordWallStickerSender) -> Unit) : RecyclerView.ViewHolder(root) {
            private val avatarContainer = FrameLayout(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(56.getDpInt(), 56.getDpInt())
            }
            private val avatar = ImageView(root.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(56.getDpInt(), 56.getDpInt())
            }
            private val nameRow = LinearLayout(root.context).apply {
                gravity = Gravity.CENTER
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = 8.getDpInt() }
            }
            private val name = DynaTextView(root.context).apply {
                applyDynaTextStyle(DynaTextStyles.bodySmall)
                setTextColor(ResourcesCompat.getColor(resources, com.solnodex.common.ui.R.color.dyna_primary, null))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(-2, -2)
            }
            private val badge = ImageView(root.context).apply {
                layoutParams = LinearLayout.LayoutParams(18.getDpInt(), 18.getDpInt()).apply { marginStart = 2.getDpInt() }
            }
            private val storeLabel = ImageView(root.context).apply {
                setImageResource(R.drawable.ic_user_store_owner_tag)
                layoutParams = FrameLayout.LayoutParams(20.getDpInt(), 20.getDpInt(), Gravity.BOTTOM or Gravity.END)
            }

            init {
                avatarContainer.addView(avatar)
                avatarContainer.addView(storeLabel)
                root.addView(avatarContainer)
                nameRow.addView(name)
                nameRow.addView(badge)
                root.addView(nameRow)
            }

            fun bind(item: RecordWallStickerSender) {
                avatar.load(item.avatar) {
                    placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    transformations(Transformation.CircleCrop)
                }
                name.text = item.nickname.orEmpty()
                // Only the first worn badge is shown. The name is limited to 72 dp when a badge
                // sits beside it and to 96 dp otherwise, so the row fits the cell.
                val wearBadge = item.wearBadges?.firstOrNull()?.iconUrl
                val hasUserTag = !wearBadge.isNullOrBlank()
                badge.visibility = if (hasUserTag) View.VISIBLE else View.GONE
                name.maxWidth = (if (hasUserTag) 72 else 96).getDpInt()
                if (hasUserTag) {
                    badge.load(wearBadge)
                }
                // The tag shows when storeOwnerStatus is 1 or the sender has any recordStores.
                storeLabel.visibility = if (item.storeOwnerStatus == 1 || !item.recordStores.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                root.onClickWithDebounce(bindTouchAlpha = true) { onClick(item) }
            }
        }
    }

    /**
     * Splits the horizontal gap so adjacent cells always total one gap. With a span of 3 and an 18
     * px gap, column 0 gets 0 left and 12 right, column 1 gets 6 and 6, and column 2 gets 12 and
     * 0. Every row but the first gets the vertical gap on top.
     */
    class GridSpacingDecoration(
        private val spanCount: Int,
        private val horizontal: Int,
        private val vertical: Int,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            outRect.left = horizontal * column / spanCount
            outRect.right = horizontal * (spanCount - 1 - column) / spanCount
            if (position >= spanCount) outRect.top = vertical
        }
    }

    /**
     * A 768 dp height cap, a 128 dp drag distance that arms dismissal, and a 30-item page size
     * used to guess whether more senders exist.
     */
    companion object {
        private const val MAX_SHEET_HEIGHT_DP = 768
        private const val SHEET_DISMISS_DRAG_THRESHOLD_DP = 128
        private const val STICKER_SENDER_PAGE_SIZE = 30

        /**
         * The confirm button reports the chosen sticker through onGiftClick; info taps on
         * previously gifted stickers go to onStickerInfoClick.
         */
        fun showGift(
            fragmentManager: FragmentManager,
            panel: RecordWallStickerGiftPanel,
            onStickerInfoClick: (RecordWallSticker, Rect?) -> Unit,
            onGiftClick: (RecordWallSticker, Rect?) -> Unit,
        ) {
            RecordWallStickerBottomSheet().apply {
                mode = Mode.GIFT
                titleText = "送Ta贴纸"
                emptyText = "暂无可赠送贴纸"
                this.giftPanel = panel
                this.onStickerInfoClick = onStickerInfoClick
                this.onGiftClick = onGiftClick
            }.show(fragmentManager, "RecordWallStickerGift")
        }

        /**
         * The title count uses the sticker's giftUvCount and falls back to the number of senders
         * passed in. For example, a null count with 12 senders shows 12. Without onLoadMore, the
         * grid never pages.
         */
        fun showSenders(
            fragmentManager: FragmentManager,
            sticker: RecordWallSticker,
            senders: List<RecordWallStickerSender>,
            isMine: Boolean,
            sourceRect: Rect? = null,
            onChooseStickerClick: ((RecordWallSticker, Rect?) -> Unit)? = null,
            onLoadMore: ((Int, (List<RecordWallStickerSender>) -> Unit, () -> Unit) -> Unit)? = null,
        ) {
            RecordWallStickerBottomSheet().apply {
                mode = Mode.SENDERS
                val reportedTotal = sticker.giftUvCount ?: senders.size
                titleText = "${reportedTotal}人送${if (isMine) "我" else "Ta"}"
                emptyText = "暂无赠送人"
                senderSticker = sticker
                senderStickerSourceRect = sourceRect
                isMineSenderList = isMine
                this.senders = senders
                this.onChooseStickerClick = onChooseStickerClick
                this.onSenderLoadMore = onLoadMore
            }.show(fragmentManager, "RecordWallStickerSenders")
        }

        /**
         * onStickerClick receives both image taps and sender-count taps, each with the tapped
         * image's screen rect.
         */
        fun showMine(
            fragmentManager: FragmentManager,
            stickers: List<RecordWallSticker>,
            onStickerClick: (RecordWallSticker, Rect?) -> Unit,
        ) {
            RecordWallStickerBottomSheet().apply {
                mode = Mode.MINE_LIST
                titleText = "我获得的贴纸"
                emptyText = "还没有收到贴纸"
                this.stickers = stickers
                this.onStickerInfoClick = onStickerClick
            }.show(fragmentManager, "RecordWallStickerMine")
        }

        /**
         * Sets no empty text or callbacks; the sheet shows the sticker and closes itself.
         */
        fun showSuccess(fragmentManager: FragmentManager, sticker: RecordWallSticker) {
            RecordWallStickerBottomSheet().apply {
                mode = Mode.SUCCESS
                titleText = "已送出贴纸"
                selectedSticker = sticker
            }.show(fragmentManager, "RecordWallStickerSuccess")
        }
    }

}
