// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (not served): one back camera, use cases
// bound to it by the caller's lifecycle, unbound on request.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCamera
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = LinkedHashSet<UseCase>()

    val availableCameraInfos: List<CameraInfo> get() = listOf(StandInCamera)

    fun hasCamera(selector: CameraSelector): Boolean = selector.filter(availableCameraInfos).isNotEmpty()

    /**
     * The owner is ignored in this stub, so use cases count as bound at once and stay bound after
     * the owner is destroyed; CameraX unbinds them when the owner's lifecycle is destroyed.
     */
    @Suppress("UNUSED_PARAMETER")
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        require(hasCamera(selector)) { "No camera matches the selector" }
        bound += useCases
        return StandInCamera
    }

    fun unbind(vararg useCases: UseCase) {
        useCases.forEach { if (bound.remove(it)) it.onUnbindForProvider() }
    }

    fun unbindAll() {
        unbind(*bound.toTypedArray())
    }

    companion object {
        private val INSTANCE = ProcessCameraProvider()

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(INSTANCE)
    }
}
