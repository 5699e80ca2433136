// Stand-in for CameraX's androidx.camera.camera2.interop.Camera2CameraInfo: the Camera2 id of a camera.
package androidx.camera.camera2.interop

import androidx.camera.core.CameraInfo
import androidx.camera.core.StandInCamera

class Camera2CameraInfo private constructor(val cameraId: String) {
    companion object {
        @JvmStatic
        fun from(cameraInfo: CameraInfo): Camera2CameraInfo {
            require(cameraInfo === StandInCamera) { "Not a camera of this provider" }
            // The id is always "0" here, while CameraX gives the given camera's own Camera2 id.
            return Camera2CameraInfo(StandInCamera.ID)
        }
    }
}
