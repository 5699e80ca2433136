package com.solnodex.symphony.player.minibar

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible

/**
 * Shows and hides the floating minibar of a MinibarContainer activity. The bar lives in a
 * ComposeView laid over the activity's content and is created on the first show.
 */
object MinibarManager {

    private const val MINIBAR_TAG = "floating_minibar"

    /**
     * Called once from the Application: each MinibarContainer activity, when it comes to the front,
     * shows or hides the bar as its isShowMinibar() says.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                val container = activity as? MinibarContainer ?: return
                if (container.isShowMinibar()) container.showMinibar(activity) else container.hideMinibar(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun containerShowMinibar(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val minibar = content.findViewWithTag<View>(MINIBAR_TAG) ?: ComposeView(activity).apply {
            tag = MINIBAR_TAG
            setContent {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    MiniBarBoxContent()
                }
            }
            content.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        minibar.isVisible = true
        MiniBarViewModel.showMinibar()
    }

    fun containerHideMinibar(activity: Activity) {
        activity.findViewById<ViewGroup>(android.R.id.content)
            ?.findViewWithTag<View>(MINIBAR_TAG)
            ?.isVisible = false
        MiniBarViewModel.hideMinibar()
    }
}
