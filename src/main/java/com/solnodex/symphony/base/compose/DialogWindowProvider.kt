/*
 * Lets implementers expose an Android Window to callers.
 */
package com.solnodex.symphony.base.compose

import android.view.Window

interface DialogWindowProvider {
    val window: Window
}
