package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import android.view.View
import android.view.Window

import androidx.core.view.WindowCompat

/**
 * Pre-draw action that switches the dialog window's status bar to light
 * appearance through the window's insets controller.
 */
internal class StatusBarLightRunnable(
    private val view: View,
    private val dialogWindow: Window,
) : Runnable {
    override fun run() {
        // Light appearance means dark status bar icons. Using the dialog's own window and decor
        // view targets the dialog, not the activity.
        WindowCompat.getInsetsController(dialogWindow, dialogWindow.decorView).isAppearanceLightStatusBars = true
    }
}
