/*
 * Supplies layout density and wide-window checks to Compose and Activity code. Each reads the
 * window width in pixels and the system display density, then defers to ScreenDensityPolicy;
 * Compose takes width from LocalWindowInfo and Activity code from window metrics.
 */
package com.solnodex.common.base

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Density

@Composable
fun rememberResponsiveDensity(): Density {
    val screenWidthPx = LocalWindowInfo.current.containerSize.width
    val systemDensity = Resources.getSystem().displayMetrics.density
    // Keyed on both inputs, so a resize or density change recomputes it; fontScale is fixed at 1,
    // so sp text ignores the user's font size setting.
    return remember(screenWidthPx, systemDensity) {
        Density(
            density = ScreenDensityPolicy.resolveDensity(screenWidthPx, systemDensity),
            fontScale = 1f,
        )
    }
}

@Composable
fun isWideWindow(): Boolean {
    val screenWidthPx = LocalWindowInfo.current.containerSize.width
    val systemDensity = Resources.getSystem().displayMetrics.density
    return ScreenDensityPolicy.isWideWindow(screenWidthPx, systemDensity)
}

fun Activity.shouldUseSystemDensity(): Boolean =
    ScreenDensityPolicy.shouldUseSystemDensity(
        windowWidthPx = currentWindowWidthPx(),
        systemDensity = Resources.getSystem().displayMetrics.density,
    )

fun Activity.isWideWindow(): Boolean =
    ScreenDensityPolicy.isWideWindow(
        windowWidthPx = currentWindowWidthPx(),
        systemDensity = Resources.getSystem().displayMetrics.density,
    )

fun Activity.currentWindowWidthPx(): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowManager.currentWindowMetrics.bounds.width()
    } else {
        resources.displayMetrics.widthPixels
    }
