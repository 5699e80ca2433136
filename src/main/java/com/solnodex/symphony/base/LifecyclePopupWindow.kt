/*
 * Wraps a popup window so that its show and dismiss callbacks drive a lifecycle registry and page
 * analytics. onShowing steps the registry up to RESUMED and reports exposure, and onDismiss steps
 * it back down to CREATED and reports leave, so repeated show and dismiss cycles pair up.
 * onDestroy ends the lifecycle. The analytics overrides hand straight to the AnalyticsContainer
 * defaults, using this popup's page fields.
 */
package com.solnodex.symphony.base

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import razerdp.basepopup.BasePopupWindow

/**
 * Gives the popup a lifecycle that rises to RESUMED on each show, falls to CREATED on dismiss
 * and to DESTROYED when the popup is destroyed, and reports page exposure and leave.
 */
abstract class LifecyclePopupWindow : BasePopupWindow, LifecycleOwner, AnalyticsContainer {


    /**
     * Each constructor passes its owner, and the optional size, straight to the popup base class.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, width: Int, height: Int) : super(context, width, height)
    constructor(fragment: Fragment) : super(fragment)
    constructor(fragment: Fragment, width: Int, height: Int) : super(fragment, width, height)
    constructor(dialog: Dialog) : super(dialog)
    constructor(dialog: Dialog, width: Int, height: Int) : super(dialog, width, height)


    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle = lifecycleRegistry

    override fun onDismiss() {
        super.onDismiss()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        // Page leave is reported only after the lifecycle has stepped down to CREATED.
        trackPageLeave()

    }

    override fun onDestroy() {
        super.onDestroy()
        // A popup that was never shown is still INITIALIZED, and the registry refuses to move from
        // there to DESTROYED, so the event is sent only once ON_CREATE has been reached. A popup
        // that is still showing goes straight down from RESUMED.
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    override fun onShowing() {
        super.onShowing()
        // On a second show the registry is already CREATED, so ON_CREATE changes nothing and only
        // START and RESUME move the state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Exposure is reported after the state reaches RESUMED, mirroring the order in onDismiss.
        trackPageExposure()
    }

    // =============================================
    // AnalyticsContainer接口实现
    // =============================================

    /**
     * 内容信息
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty? get() = null

    /**
     * 页面信息
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    /**
     * 页面进入时间
     */
    override var pageEnterTime: Long = 0L

    /**
     * Fixed to true here. It is distinct from the trackPageLeave() function of the same name,
     * which onDismiss calls.
     */
    override val trackPageLeave: Boolean
        get() = true

    override fun trackCardExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        scene: String?,
        params: Map<String, String>?
    ) {
        // Each analytics override forwards to the AnalyticsContainer default, which gives
        // subclasses a place to override while keeping the default behaviour when they call super.
        super<AnalyticsContainer>.trackCardExposure(view, cardInfo, contentInfo, scene, params)
    }

    override fun trackContentExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        scene: String?,
        params: Map<String, String>?
    ) {
        super<AnalyticsContainer>.trackContentExposure(view, cardInfo, contentInfo, scene, params)
    }

    override fun trackPageExposure() {
        super<AnalyticsContainer>.trackPageExposure()
    }

    override fun trackPageLeave() {
        super<AnalyticsContainer>.trackPageLeave()
    }

    override fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        clickType: AnalyticsClickType,
        action: String,
        scene: String?,
        listInfo: AnalyticsListInfoProperty?,
        params: Map<String, String>?
    ) {
        super<AnalyticsContainer>.trackClickAction(
            cardInfo,
            contentInfo,
            clickType,
            action,
            scene,
            listInfo,
            params
        )
    }
}
