package com.solnodex.symphony.player.minibar

import android.app.Activity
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
    }

    fun containerHideMinibar(activity: Activity) {
        activity.findViewById<ViewGroup>(android.R.id.content)
            ?.findViewWithTag<View>(MINIBAR_TAG)
            ?.isVisible = false
    }
}
