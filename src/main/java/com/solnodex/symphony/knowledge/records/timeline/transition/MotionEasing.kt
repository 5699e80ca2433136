/*
 * Easing choices used by MotionSpec and DayGroupSlide; EaseOut is the only constant.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class MotionEasing {
    EaseOut,
}
