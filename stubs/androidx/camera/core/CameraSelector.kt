// Stand-in for CameraX's androidx.camera.core.CameraSelector: lens facing, filters and a physical camera id.
package androidx.camera.core

/**
 * Every camera given is taken as back-facing, so a front selector gets none, while CameraX checks
 * each camera's own lens facing.
 */
class CameraSelector private constructor(
    val lensFacing: Int?,
    private val filters: List<CameraFilter>,
    val physicalCameraId: String?,
) {
    /** The cameras among [cameraInfos] that this selector picks. */
    fun filter(cameraInfos: List<CameraInfo>): List<CameraInfo> =
        filters.fold(if (lensFacing == null || lensFacing == LENS_FACING_BACK) cameraInfos else emptyList()) { acc, f -> f.filter(acc) }

    class Builder {
        private var lensFacing: Int? = null
        private val filters = mutableListOf<CameraFilter>()
        private var physicalCameraId: String? = null

        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }
        fun addCameraFilter(filter: CameraFilter) = apply { filters += filter }
        fun setPhysicalCameraId(id: String) = apply { physicalCameraId = id }
        fun build() = CameraSelector(lensFacing, filters.toList(), physicalCameraId)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA: CameraSelector = Builder().requireLensFacing(LENS_FACING_BACK).build()
    }
}
