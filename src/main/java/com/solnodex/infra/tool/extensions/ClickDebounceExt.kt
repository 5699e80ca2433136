/*
 * Provides click debouncing and press-alpha touch listeners for views. Debouncing relies on one
 * file-level map from ClickDebounceType to the time of the last accepted click. That map is shared
 * by every view, so clicks on different views with the same type throttle each other.
 * onClickWithDebounce installs a listener that goes through performDebouncedClick and
 * shouldSkipClickDebounce. disableClickOnce stamps every type at once, so the next click of each
 * type is blocked.
 */
package com.solnodex.infra.tool.extensions

import android.view.MotionEvent
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 防抖间隔
 */
private const val MIN_CLICK_DELAY_TIME = 200

/**
 * 模态对话框的按钮点击透明度
 */
private const val MODEL_TOUCH_ALPHA_0_5 = 0.5F

/**
 * View点击有背景事件的透明度
 */
const val VIEW_TOUCH_ALPHA_0_8 = 0.8F

/**
 * View点击无背景时候的透明度
 */
const val VIEW_TOUCH_ALPHA_0_6 = 0.6F

/**
 * 存储不同类型最后点击时间的映射表
 *
 * Key: 点击防抖类型
 * Value: 最后一次点击的时间戳（毫秒）
 */
private val clickTimeMap = mutableMapOf<ClickDebounceType, Long>()

/**
 * 上一次[disableClickOnce]函数调用的时间戳
 *
 * 用于限制该函数的最小调用间隔（防抖处理）
 * 默认间隔为250毫秒
 */
private var lastDisableClickOnceTime = 0L

/**
 * 控制当前页面可点击元素状态
 *
 * @param debounce 点击防抖
 */
fun View.bindModelTouchAlpha(
    withBackground: Boolean = false,
    debounce: Boolean = false,
    touchCallback: ((event: MotionEvent) -> Boolean)? = null
) {
    setOnTouchListener(
        OnTouchListenerInner(
            alphaTo = MODEL_TOUCH_ALPHA_0_5,
            debounce = debounce,
            alphaEnable = null,
            touchCallback = touchCallback
        )
    )
}

/**
 * 控制可点击元素状态
 *
 * @param withBackground 点击有背景
 * @param debounce 点击防抖
 */
fun View.bindViewTouchAlpha(
    withBackground: Boolean = false,
    debounce: Boolean = false,
    alphaEnable: (() -> Boolean)? = null,
    touchCallback: ((event: MotionEvent) -> Boolean)? = null
) {
    // The pressed alpha is 0.8 with background and 0.6 without. setOnTouchListener replaces any
    // touch listener already set on the view.
    setOnTouchListener(
        OnTouchListenerInner(
            alphaTo = getPressAlpha(withBackground),
            debounce = debounce,
            alphaEnable = alphaEnable,
            touchCallback = touchCallback
        )
    )
}

/**
 * 获取按下透明度取值
 *
 * @param withBackground 点击有背景
 */
fun getPressAlpha(withBackground: Boolean) =
    if (withBackground) VIEW_TOUCH_ALPHA_0_8 else VIEW_TOUCH_ALPHA_0_6

/**
 * 禁用下一次点击事件
 *
 * 通过更新所有点击类型的时间戳，使得下一次点击事件不会立即执行
 * 主要用于防止快速连续点击
 */
fun disableClickOnce() {
    val now = System.currentTimeMillis()
    // Calls within 250 ms of the last accepted call return early, so repeated calls do not keep
    // pushing the blocking window forward.
    if (now - lastDisableClickOnceTime < 250) {
        return
    }

    for (type in ClickDebounceType.entries) {
        clickTimeMap[type] = now
    }

    lastDisableClickOnceTime = now
}

/**
 * 检查是否应该跳过当前点击
 *
 * @param type 点击防抖类型，用于区分不同功能的点击防抖
 * @return true 如果应该跳过此次点击（距离上次点击时间间隔太短），false 如果可以执行点击
 */
fun shouldSkipClickDebounce(type: ClickDebounceType = ClickDebounceType.COMMON): Boolean {
    val currentTime = System.currentTimeMillis()
    val lastTime = clickTimeMap[type] ?: 0L

    // Example with COMMON (300 ms): a click at 1000 is accepted and stored. One at 1200 is skipped
    // without updating the map. One at 1350 passes and stores 1350.
    return if (currentTime - lastTime < type.delay) {
        true
    } else {
        clickTimeMap[type] = currentTime
        false
    }
}

/**
 * 执行防抖点击事件
 *
 * @param type 点击防抖类型, 必传, 一般取值[ClickDebounceType.COMMON]
 * @param function 具体执行的事件
 * @param view 点击的el元素
 */
fun performDebouncedClick(type: ClickDebounceType, function: (view: View) -> Unit, view: View) {
    if (!shouldSkipClickDebounce(type)) {
        function(view)
    }
    // The tracking call runs for skipped clicks too, so every tap is reported even when function
    // is not invoked.
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
}

/**
 * 拓展点击防抖功能
 *
 * @param type 点击防抖类型, 必传, 一般取值[ClickDebounceType.COMMON]
 * @param bindTouchAlpha 是否绑定点击效果
 * @param onClick 点击回调
 */
fun View?.onClickWithDebounce(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    onClick: (view: View) -> Unit
) {
    // A null receiver is ignored: no click listener or touch effect is installed.
    if (this != null) {
        setOnClickListener {
            performDebouncedClick(type = type, function = onClick, view = it)
        }
        if (bindTouchAlpha) {
            this.bindViewTouchAlpha()
        }
    }
}
