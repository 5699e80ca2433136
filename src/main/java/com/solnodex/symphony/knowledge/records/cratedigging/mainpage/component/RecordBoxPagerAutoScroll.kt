/*
 * Runs an endless carousel loop inside a coroutine. After 2s it bumps the teaser trigger and waits
 * 3s. It then repeats: advance the pager by one page, wait 2s, bump the teaser trigger, wait 3s.
 * It stops only when the coroutine is cancelled. While shouldAutoScroll reads false, the scroll
 * and the teaser steps are skipped, but the delays still run.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

//主页自动滚动，轮播切换
/** 自动翻页协程：卡片 Teaser → 3s 后滚动到下一页 → 2s 后再次 Teaser，循环执行 */
suspend fun recordBoxPagerAutoScroll(
    pagerState: PagerState,
    shouldAutoScroll: MutableState<Boolean>,
    teaserTrigger: MutableIntState,
    isAutoScrolling: MutableState<Boolean>
) {
    // 首次进入时延迟 2s
    delay(2000L)

    // 触发卡片 Teaser
    if (readShouldAutoScroll(shouldAutoScroll)) {
        writeTeaserTrigger(teaserTrigger, readTeaserTrigger(teaserTrigger) + 1)
    }

    delay(3000L)

    // 核心翻页循环，循环至被取消
    while (true) {

        if (readShouldAutoScroll(shouldAutoScroll)) {
            // The flag is set before scrolling and cleared in finally, so a cancellation during
            // the animation never leaves it stuck at true.
            writeIsAutoScrolling(isAutoScrolling, true)
            // 滚动到下一页
            try {
                // 重置清单 Teaser
                writeTeaserTrigger(teaserTrigger, 0)

                val nextPage = pagerState.currentPage + 1
                pagerState.animateScrollToPage(
                    page = nextPage,
                    animationSpec = tween()
                )
            } finally {
                writeIsAutoScrolling(isAutoScrolling, false)
            }
        }

        delay(2000L)

        // 触发卡片 Teaser
        if (readShouldAutoScroll(shouldAutoScroll)) {
            writeTeaserTrigger(teaserTrigger, readTeaserTrigger(teaserTrigger) + 1)
        }

        delay(3000L)
    }
}
