package com.solnodex.common.base

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import razerdp.basepopup.BasePopupWindow

/**1. implemented [LifecycleOwner] 2. track dismiss event*/
abstract class LifecyclePopupWindow : BasePopupWindow, LifecycleOwner, AnalyticsContainer {
    constructor(context: Context) : super(context)

    constructor(context: Context, w: Int, h: Int) : super(context, w, h)

    constructor(f: Fragment) : super(f)

    constructor(f: Fragment, w: Int, h: Int) : super(f, w, h)

    constructor(d: Dialog) : super(d)

    constructor(d: Dialog, w: Int, h: Int) : super(d, w, h)

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    override var pageEnterTime: Long = 0

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = null

    override val trackPageLeave: Boolean = true

    /**
     * Starts INITIALIZED. It reaches RESUMED each time the popup shows, CREATED when it is
     * dismissed and DESTROYED when the popup is destroyed.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry


    override fun onDismiss() {
        super.onDismiss()
        // Steps down in reverse order of onShowing.
        lifecycleRegistry.also {
            it.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            it.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
        // Recorded after the lifecycle steps down to CREATED, so observers scoped to this popup
        // have already stopped.
        trackPageLeave()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    override fun onShowing() {
        super.onShowing()
        // Walks up through CREATED and STARTED to RESUMED, then records exposure.
        lifecycleRegistry.also {
            it.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            it.handleLifecycleEvent(Lifecycle.Event.ON_START)
            it.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
        trackPageExposure()
    }

}
