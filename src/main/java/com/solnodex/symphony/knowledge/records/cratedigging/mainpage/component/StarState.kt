package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/**
 * 星星状态枚举
 */
private enum class StarState {
    /**
     * Private, so only this file can refer to these states.
     */
    EMPTY,      // 空心（没有分数）
    HALF,       // 半颗星（分数在中间）
    FULL        // 实心（满分）
}
