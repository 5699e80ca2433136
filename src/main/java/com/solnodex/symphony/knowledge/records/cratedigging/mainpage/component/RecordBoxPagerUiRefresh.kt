/*
 * Increments the UI refresh counter by one through its read and write helpers, then resets the
 * teaser trigger to zero.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableIntState

/** 刷新卡片 UI 并重置清单 Teaser */
suspend fun recordBoxPagerUiRefresh(
    uiRefreshTrigger: MutableIntState,
    teaserTrigger: MutableIntState
) {
    writeUiRefreshTrigger(uiRefreshTrigger, readUiRefreshTrigger(uiRefreshTrigger) + 1)
    // 重置清单 Teaser
    writeTeaserTrigger(teaserTrigger, 0)
}
