package com.solnodex.symphony.knowledge.records.timeline.transition

/**
 * timeline transition 专用布局策略。
 *
 * - [FrozenSource]：沿用冻结的 source layout size；
 * - [FrozenTarget]：由 target 视觉矩形推出 layout size；
 * - [CurrentVisualBounds]：由当前视觉矩形推出 layout size。
 */
enum class TransitionCardLayoutPolicy {
    /**
     * Only this policy needs a previously captured size; null without one.
     */
    FrozenSource,
    FrozenTarget,
    CurrentVisualBounds,
}
