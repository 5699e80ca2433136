package com.solnodex.symphony.widget.compose

/**
 * 话题宽度类型
 * @property Adaptive 自适应宽度
 * @property Fixed 固定宽度
 */
enum class TopicWidthType {
    /**
     * Declaration order fixes the ordinals: Adaptive is 0 and Fixed is 1.
     */
    Adaptive,
    Fixed,
}
