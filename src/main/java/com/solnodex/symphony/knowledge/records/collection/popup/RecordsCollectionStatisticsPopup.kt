/*
 * Shows a statistics description bubble above an anchor view. Its right edge sits 20dp from the
 * screen's right edge, and its arrow icon is shifted so it lines up with the anchor's horizontal
 * center. The content view and PopupWindow are built lazily from the fragment's context on first
 * use. The class observes the fragment's lifecycle, so on destroy it dismisses the window and
 * unregisters itself. The window takes no focus and is set to close on outside touches.
 */
package com.solnodex.symphony.knowledge.records.collection.popup

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.symphony.R
import kotlin.LazyThreadSafetyMode

class RecordsCollectionStatisticsPopup(private val fragment: Fragment) : DefaultLifecycleObserver {

    /**
     * Unsynchronized lazy: first access inflates a view, and requireContext throws if the fragment
     * is not attached at that moment.
     */
    private val popupContentView: View by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(fragment.requireContext()).inflate(
            R.layout.popup_records_collection_statistics_dec, null, false
        )
    }

    private val popupWindow: PopupWindow by lazy(LazyThreadSafetyMode.NONE) {
        PopupWindow(
            popupContentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            isTouchable = true
            isFocusable = false
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.RecordsCollectionStatisticsPopupAnimation
            elevation = 0f
            setTouchModalCompat(this, false)
        }
    }

    init {
        fragment.lifecycle.addObserver(this)
    }

    private fun setTouchModalCompat(window: PopupWindow, touchModal: Boolean) {
        if (Build.VERSION.SDK_INT >= 29) {
            window.isTouchModal = touchModal
            return
        }
        // Below API 29 setTouchModal is hidden, so it is called reflectively and failures are ignored
        runCatching {
            val method = PopupWindow::class.java.getDeclaredMethod(
                "setTouchModal",
                java.lang.Boolean.TYPE
            )
            method.isAccessible = true
            method.invoke(window, touchModal)
        }
    }

    @SuppressLint("RtlHardcoded")
    fun setupAndShow(anchorView: View) {
        // A detached anchor has no meaningful screen position, so nothing is shown.
        if (!anchorView.isAttachedToWindow) return
        // This is the distance from the popup's right edge to the anchor center. For example, with
        // a 1080px screen, density 3 and the anchor center at x=900, it is 180 - 60 = 120px, and
        // marginEnd becomes 120 - 39 = 81px. It goes negative when the anchor center is within
        // 33dp of the right edge.
        val anchorCenterToEndMargin = getViewCenterToScreenRight(anchorView) - 20.dpInt
        popupContentView.findViewById<View>(R.id.ivDown).apply {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginEnd = anchorCenterToEndMargin - 13.dpInt
            this.layoutParams = layoutParams
        }

        // The window is not laid out yet, so the content is measured unconstrained to get its
        // natural size for positioning.
        popupContentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val contentWidth = popupContentView.measuredWidth
        val contentHeight = popupContentView.measuredHeight

        val screenWidth = anchorView.resources.displayMetrics.widthPixels
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)

        // The right edge is kept 20dp from the screen's right and the bottom 2dp above the
        // anchor's top. Both values are clamped at 0, so content taller than the space above the
        // anchor is pinned to the top and overlaps the anchor.
        val popupX = (screenWidth - contentWidth - 20.dpInt).coerceAtLeast(0)
        val popupY = (anchorLocation[1] - contentHeight - 2.dpInt).coerceAtLeast(0)
        // A window that is still showing is closed first, so a repeat call repositions it.
        if (popupWindow.isShowing) popupWindow.dismiss()
        popupWindow.showAtLocation(
            anchorView.rootView,
            Gravity.TOP or Gravity.START,
            popupX,
            popupY
        )
    }

    /**
     * Returns pixels from the anchor's horizontal center to the screen's right edge. An anchor at
     * x=800 with width 200 on a 1080px screen gives 1080 - 900 = 180.
     */
    fun getViewCenterToScreenRight(anchorView: View): Int {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val centerX = location[0] + anchorView.width / 2
        val screenWidth = anchorView.resources.displayMetrics.widthPixels
        return screenWidth - centerX
    }

    fun dismiss() {
        popupWindow.dismiss()
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Removing the observer lets the fragment's lifecycle drop its reference to this instance.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        popupWindow.dismiss()
        fragment.lifecycle.removeObserver(this)
    }
}
