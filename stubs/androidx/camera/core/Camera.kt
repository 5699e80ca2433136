// Stand-in for CameraX (androidx.camera:camera-core; not served at any version tried, 1.2.3-1.5.1): the camera
// parts the scan screen calls. There is no camera here: one back camera is reported, zoom and torch calls succeed
// and change nothing (the torch stays off), the camera has no focus or metering, the preview stays empty.
package androidx.camera.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

interface Camera {
    val cameraInfo: CameraInfo
    val cameraControl: CameraControl
}

interface CameraInfo {
    fun hasFlashUnit(): Boolean
    val zoomState: LiveData<ZoomState>
    val torchState: LiveData<Int>
    fun isFocusMeteringSupported(action: FocusMeteringAction): Boolean
}

object TorchState {
    const val OFF = 0
    const val ON = 1
}

interface ZoomState {
    val zoomRatio: Float
    val maxZoomRatio: Float
    val minZoomRatio: Float
    val linearZoom: Float
}

interface CameraControl {
    fun enableTorch(torch: Boolean): ListenableFuture<Void?>
    fun setZoomRatio(ratio: Float): ListenableFuture<Void?>
    fun setLinearZoom(linearZoom: Float): ListenableFuture<Void?>
    fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult>
}

/** A point on the camera's image, [x] and [y] from 0 to 1. */
class MeteringPoint(val x: Float, val y: Float)

/** Makes metering points from a caller's coordinates; [width] and [height] are the size of its area. */
open class MeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float) = MeteringPoint(x / width, y / height)
}

class FocusMeteringAction private constructor(val meteringPoints: List<MeteringPoint>) {
    class Builder(point: MeteringPoint) {
        private val points = mutableListOf(point)
        fun addPoint(point: MeteringPoint) = apply { points += point }
        fun build() = FocusMeteringAction(points.toList())
    }
}

class FocusMeteringResult(val isFocusSuccessful: Boolean)

fun interface CameraFilter {
    fun filter(cameraInfos: List<CameraInfo>): List<CameraInfo>
}

/** The one (stand-in) back camera. */
internal object StandInCamera : Camera, CameraInfo, CameraControl {
    const val ID = "0"
    private val zoom = MutableLiveData<ZoomState>(object : ZoomState {
        override val zoomRatio = 1f
        override val maxZoomRatio = 1f
        override val minZoomRatio = 1f
        override val linearZoom = 0f
    })
    override val cameraInfo: CameraInfo get() = this
    override val cameraControl: CameraControl get() = this
    override fun hasFlashUnit() = false
    override val zoomState: LiveData<ZoomState> get() = zoom
    override val torchState: LiveData<Int> = MutableLiveData(TorchState.OFF)
    override fun isFocusMeteringSupported(action: FocusMeteringAction) = false
    override fun enableTorch(torch: Boolean): ListenableFuture<Void?> = Futures.immediateFuture(null)
    override fun setZoomRatio(ratio: Float): ListenableFuture<Void?> = Futures.immediateFuture(null)
    override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void?> = Futures.immediateFuture(null)
    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
        Futures.immediateFuture(FocusMeteringResult(false))
}
