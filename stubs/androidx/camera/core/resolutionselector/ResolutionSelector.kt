// Stand-in for CameraX's androidx.camera.core.resolutionselector (not served): the resolution settings a use case
// is built with. They only configure: the stand-in camera has one output size (see UseCase.kt).
package androidx.camera.core.resolutionselector

import android.util.Size

class AspectRatioStrategy(val preferredAspectRatio: Int, val fallbackRule: Int) {
    companion object {
        const val FALLBACK_RULE_NONE = 0
        const val FALLBACK_RULE_AUTO = 1

        @JvmField
        val RATIO_4_3_FALLBACK_AUTO_STRATEGY = AspectRatioStrategy(0, FALLBACK_RULE_AUTO) // AspectRatio.RATIO_4_3

        @JvmField
        val RATIO_16_9_FALLBACK_AUTO_STRATEGY = AspectRatioStrategy(1, FALLBACK_RULE_AUTO) // AspectRatio.RATIO_16_9
    }
}

class ResolutionStrategy(val boundSize: Size?, val fallbackRule: Int) {
    companion object {
        const val FALLBACK_RULE_NONE = 0
        const val FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER = 1
        const val FALLBACK_RULE_CLOSEST_HIGHER = 2
        const val FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER = 3
        const val FALLBACK_RULE_CLOSEST_LOWER = 4
    }
}

fun interface ResolutionFilter {
    fun filter(supportedSizes: List<Size>, rotationDegrees: Int): List<Size>
}

class ResolutionSelector private constructor(
    val aspectRatioStrategy: AspectRatioStrategy?,
    val resolutionStrategy: ResolutionStrategy?,
    val resolutionFilter: ResolutionFilter?,
) {
    class Builder {
        /**
         * Starts as null in this stub, unlike CameraX, where a selector built without an aspect
         * ratio strategy reports RATIO_4_3_FALLBACK_AUTO_STRATEGY.
         */
        private var aspectRatioStrategy: AspectRatioStrategy? = null
        private var resolutionStrategy: ResolutionStrategy? = null
        private var resolutionFilter: ResolutionFilter? = null

        fun setAspectRatioStrategy(strategy: AspectRatioStrategy) = apply { aspectRatioStrategy = strategy }
        fun setResolutionStrategy(strategy: ResolutionStrategy) = apply { resolutionStrategy = strategy }
        fun setResolutionFilter(filter: ResolutionFilter) = apply { resolutionFilter = filter }
        fun build() = ResolutionSelector(aspectRatioStrategy, resolutionStrategy, resolutionFilter)
    }
}
