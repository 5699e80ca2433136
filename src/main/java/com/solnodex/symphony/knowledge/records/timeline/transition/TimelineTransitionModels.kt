package com.solnodex.symphony.knowledge.records.timeline.transition

import kotlin.math.max
import kotlin.math.roundToInt

/** 按剩余进度缩放基础时长，最少 80 毫秒。 */
fun remainingDurationMillis(baseMillis: Int, progress: Float): Int =
    max(
        TransitionMotionDefaults.MIN_REMAINING_MILLIS,
        (baseMillis * (1f - progress.coerceIn(0f, 1f))).roundToInt(),
    )
