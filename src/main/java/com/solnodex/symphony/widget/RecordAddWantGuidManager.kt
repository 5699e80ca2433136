/*
 * Shows, from one process-wide instance, either a badge award dialog or a short-lived hint popup
 * after a want result event. presentationFor picks the branch: nothing when the event is not to be
 * shown, the badge dialog when an acquired badge is present, and otherwise the hint. While the
 * hint popup is visible it is reused, and a second show call only restarts its two-second
 * auto-dismiss. The isShowing flag, the popup reference and the pending runnable are shared state
 * that the dismiss listener resets. destroy clears the singleton, so the next getInstance builds a
 * fresh manager.
 */
package com.solnodex.symphony.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.gyf.immersionbar.ImmersionBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import splitties.init.appCtx

/**
 * 全局单例管理器：控制添加想要提示 PopupWindow 的展示
 */
class RecordAddWantGuidManager {

    private var recordAddWantGuidPopupWindow: PopupWindow? = null
    private var dismissRunnable: Runnable? = null
    private var isShowing = false
    /**
     * Runs the auto-dismiss on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 释放全局 Manager，避免缓存
     */
    fun destroy() {
        dismissPopupWindow()
        recordAddWantGuidPopupWindow = null
        INSTANCE = null
    }

    /**
     * 关闭弹窗
     */
    fun dismissPopupWindow() {
        // Dismissing fires the listener set in show, which clears the flag, the timer and the
        // popup reference.
        if (isShowing) {
            recordAddWantGuidPopupWindow?.dismiss()
        }
    }

    /**
     * 是否正在展示
     */
    val isPopupShowing: Boolean
        get() = isShowing

    /**
     * 按事件状态展示徽章获得弹窗或添加想要提示弹窗。
     *
     * @param anchorView 锚点视图
     * @param offsetX 水平偏移（dp）
     * @param offsetY 垂直偏移（dp）
     * @param event 添加想要的结果事件
     * @param onDismiss 弹窗关闭回调
     */
    fun show(
        anchorView: View?,
        offsetX: Int = 0,
        offsetY: Int = 0,
        event: WantResultEvent,
        onDismiss: () -> Unit = {}
    ) {
        // A view not attached to a window has no token, so the call returns quietly and onDismiss
        // is not called.
        if (anchorView == null || anchorView.windowToken == null) return

        val badge = event.beginnerBadge?.acquiredBadgeInfo

        when (presentationFor(event)) {
            Presentation.NONE -> return
            Presentation.BADGE_AWARD -> {
                // Any visible hint is closed before the badge dialog starts. onDismiss then runs
                // right away, not when the dialog closes.
                dismissPopupWindow()
                FlutterActivityStartConfig.BadgeAwardDialogConfig(
                    badgeId = badge?.badgeId,
                    badgeTitle = badge?.badgeTitle.orEmpty(),
                    iconUrl = badge?.iconUrl.orEmpty(),
                    badgeDesc = badge?.badgeDesc.orEmpty(),
                    ownTime = badge?.ownTime.orEmpty(),
                    actionUri = badge?.action?.uri
                ).start()
                onDismiss()
            }
            Presentation.WANT_GUIDE -> {
            val uri = event.action

            // A repeat call while the hint is visible keeps the existing popup and cancels only
            // the pending timer, so the two-second window starts again.
            if (isShowing) {
                dismissRunnable?.let(handler::removeCallbacks)
            } else {
                val contentView = LayoutInflater.from(appCtx)
                    .inflate(R.layout.layout_record_add_want_hint, null)

                recordAddWantGuidPopupWindow = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    isOutsideTouchable = true
                    isFocusable = false
                    elevation = 8f
                    animationStyle = R.style.PopupWindowAnimation
                }

                contentView.setOnClickListener {
                    if (!uri.isNullOrEmpty()) {
                        NavigateRouterManager.navigate(appCtx, uri)
                    }
                    dismissPopupWindow()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

            // The listener is replaced on each call, so only the latest onDismiss runs when the
            // popup closes.
            recordAddWantGuidPopupWindow?.setOnDismissListener {
                onDismiss()
                isShowing = false
                dismissRunnable?.let(handler::removeCallbacks)
                dismissRunnable = null
                recordAddWantGuidPopupWindow = null
            }
            // Offsets are in dp, and the navigation bar height is added to Y so the hint sits
            // above it. For example, offsetY 10 at density 3 gives 30 px plus the bar height.
            recordAddWantGuidPopupWindow?.showAtLocation(
                anchorView,
                Gravity.BOTTOM,
                dpToPx(offsetX.toFloat()),
                dpToPx(offsetY.toFloat()) + ImmersionBar.getNavigationBarHeight(appCtx)
            )

            isShowing = true

            dismissRunnable = Runnable {
                dismissPopupWindow()
            }
            handler.postDelayed(dismissRunnable!!, 2000)
            }
        }
    }

    /**
     * The result is truncated toward zero, so 1.5 dp at density 1 gives 1 px.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, appCtx.resources.displayMetrics
        ).toInt()
    }

    enum class Presentation {
        NONE,
        BADGE_AWARD,
        WANT_GUIDE,
    }

    companion object {
        @Volatile
        private var INSTANCE: RecordAddWantGuidManager? = null

        fun getInstance(): RecordAddWantGuidManager {
            // Double-checked locking: @Volatile makes the new instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RecordAddWantGuidManager().also { INSTANCE = it }
            }
        }

        /**
         * Order matters here, because isShow being false wins even when a badge is present.
         */
        internal fun presentationFor(event: WantResultEvent): Presentation = when {
            !event.isShow -> Presentation.NONE
            event.beginnerBadge?.acquiredBadgeInfo != null -> Presentation.BADGE_AWARD
            else -> Presentation.WANT_GUIDE
        }
    }
}
