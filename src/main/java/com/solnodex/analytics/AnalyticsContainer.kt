/*
 * Sends analytics events through DynaAnalyticsUtils for card and content exposure, clicks, page
 * exposure and page-leave duration. The implementer supplies page info, content info and the leave
 * flag. Each method adds these to its own arguments before forwarding them. trackPageExposure must
 * run before trackPageLeave, because it stores the enter time that the leave event reports. If
 * page info is null, no event is sent.
 */
package com.solnodex.analytics

import android.view.View
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import timber.log.Timber

interface AnalyticsContainer {

    // 必须在子类初始化
    var analyticsPageInfo: AnalyticsPageInfoProperty?

    // 必须在子类初始化
    val analyticsContentInfo: AnalyticsContentInfoProperty?

    // 页面进入时间，辅助计算页面停留时间
    var pageEnterTime: Long

    // 是否上报页面停留时间
    val trackPageLeave: Boolean

    /**
     * Only logs an error with a stack trace when either property is null. Callers still go on and
     * depend on their own `?: return` checks.
     */
    private fun confirmInfoInit() {
        if (analyticsPageInfo == null || analyticsContentInfo == null) {
            Timber.e(RuntimeException(), "打点必备信息没有初始化，请检查代码。analyticsPageInfo=$analyticsPageInfo, analyticsContentInfo=$analyticsContentInfo")
        }
    }

    /**
     * 打点 - 卡片曝光
     */
    fun trackCardExposure(
        exposureView: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfoProperty: AnalyticsContentInfoProperty,
        exposureId: String? = null,
        extraProperty: Map<String, String>? = null
    ) {
        confirmInfoInit()
        // The `?: return` drops the event when page info is null. This event uses the passed
        // content info, not analyticsContentInfo.
        DynaAnalyticsUtils.trackCardExposure(
            exposureView,
            cardInfo,
            analyticsPageInfo ?: return,
            contentInfoProperty,
            exposureId,
            extraProperty
        )
    }

    /**
     * 打点 - 内容曝光
     */
    fun trackContentExposure(
        exposureView: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfoProperty: AnalyticsContentInfoProperty,
        exposureId: String? = null,
        extraProperty: Map<String, String>? = null
    ) {
        confirmInfoInit()
        DynaAnalyticsUtils.trackContentExposure(
            exposureView,
            cardInfo,
            analyticsPageInfo ?: return,
            contentInfoProperty,
            exposureId,
            extraProperty
        )
    }

    /**
     * 打点 - 点击
     */
    fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        clickType: AnalyticsClickType,
        btnName: String = "",
        popName: String? = null,
        listInfo: AnalyticsListInfoProperty? = null,
        extraProperty: Map<String, String>? = null
    ) {
        confirmInfoInit()
        DynaAnalyticsUtils.trackClickAction(
            cardInfo,
            analyticsPageInfo ?: return,
            contentInfo,
            clickType,
            btnName,
            popName,
            "",
            listInfo,
            extraProperty
        )
    }

    /**
     * 页面 - 页面曝光
     */
    fun trackPageExposure() {
        // The enter time is stamped before the null checks, so it resets even when no exposure
        // event is sent.
        pageEnterTime = System.currentTimeMillis()
        DynaAnalyticsUtils.trackPageExposure(
            analyticsPageInfo ?: return,
            analyticsContentInfo ?: return
        )
    }

    /**
     * 页面 - 停留
     */
    fun trackPageLeave() {
        // The fixed threshold means a zero or earlier enter time sends nothing. Leave events also
        // need the implementer to set trackPageLeave.
        if (trackPageLeave && pageEnterTime > 1744614316000L) {
            DynaAnalyticsUtils.trackPageLeave(
                pageEnterTime,
                analyticsPageInfo ?: return,
                analyticsContentInfo ?: return
            )
        }
    }
}
