package com.solnodex.symphony.knowledge.records.collection.share

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * 下滑关闭被禁用时，把 translationY 复位为 0，并清除落位中状态。
 */
internal class SwipeDismissReset(
    private val enabled: Boolean,
    private val translationY: MutableFloatState,
    private val isSettling: MutableState<Boolean>,
) {
    suspend fun run() {
        // When enabled, run does nothing and leaves both the offset and the settling flag
        // untouched.
        if (!enabled) {
            writeTranslationY(translationY, 0f)
            writeIsSettling(isSettling, false)
        }
    }
}
