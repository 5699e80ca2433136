package com.solnodex.symphony.knowledge.scan.camera

import androidx.camera.core.Camera
import androidx.camera.core.UseCase

/**
 * One way of using the camera in the release scan page (barcode analysis, cover capture).
 * [DynaCameraManager] binds the mode's use case next to the preview on the camera picked by
 * [lensMode], applies [zoomMode], and tells the mode when it is bound, activated, deactivated and
 * unbound.
 */
interface ScanMode {

    val lensMode: ScanCameraLensMode
        get() = ScanCameraLensMode.DEFAULT_BACK

    val zoomMode: ScanCameraZoomMode
        get() = ScanCameraZoomMode.NORMAL

    /** Builds the use case bound for this mode. */
    fun createUseCase(): UseCase

    /** The mode became the current one: start delivering results. */
    fun onActivated() {}

    /** The use case is bound to [camera]. */
    fun onBound(camera: Camera) {}

    /** Another mode became current: stop delivering results. */
    fun onDeactivated() {}

    /** The use case was unbound: drop what was built for it. */
    fun onUnbound() {}
}
