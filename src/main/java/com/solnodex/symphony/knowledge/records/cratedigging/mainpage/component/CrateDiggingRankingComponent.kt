/*
 * Renders a ranking card: a title block with an optional decorated show name and a one-line
 * subtitle, then the card's episodes numbered from 1, with a watermark image in the top-end
 * corner. Five or fewer episodes are stacked directly; more are split into pages of five in a
 * fixed-height horizontal pager. Episode taps and want-list toggles go to the caller's callbacks
 * with the episode and its zero-based position in the full list. When paged, the pager's current
 * page drives RankingPagerIndicator, which shows at most five dots at a time by sliding a wider
 * row of dots with an animated offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType

/**
 * 淘碟卡片列表项通用组件。
 *
 * @param detail 卡片详情模型。
 * @param onEpisodeClick 点击卡片中的单集回调。
 * @param onEpisodeSelected 单集选中状态变化回调。
 * @param modifier 外部传入的 [Modifier]。
 */
@Composable
fun CrateDiggingRankingItem(
    detail: CardListDetail,
    onEpisodeClick: (CardEpisodeModel, Int) -> Unit,
    onEpisodeSelected: (CardEpisodeModel, Int, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // A Box is used so the watermark, declared after the Column, is drawn on top of the card
    // content and can be pinned to the top-end corner on its own.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg, RoundedCornerShape(8.dp))
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(bottom = 10.dp),
        ) {
            // 标题区域 (自适应高度)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(top = 6.dp) // 距离顶部 6dp
                    .heightIn(min = 82.dp) // 最小高度 82dp
                    .padding(14.dp)
            ) {
                val showName = detail.showName

                // With an empty show name the whole decorated row is skipped, so the subtitle
                // moves up to the top of the title area.
                if (showName.isNotEmpty()) {
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.padding(bottom = 4.dp)
                    ) {
                        // The Box is as wide as its widest child, normally the text with its 9dp
                        // side padding, so the two icons aligned to CenterStart and CenterEnd sit
                        // at either edge of the text.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_crate_digging_note_large_title_decor_left),
                            contentDescription = null,
                            tint = DynaColor.color9C6D39,
                            modifier = Modifier.align(Alignment.CenterStart)
                        )
                        Text(
                            text = showName,
                            color = DynaColor.color9C6D39,
                            style = DynaTextStyles.labelText.composeStyle,
                            modifier = Modifier.padding(horizontal = 9.dp), // 距离中心文字间距9
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_crate_digging_note_large_title_decor_right),
                            contentDescription = null,
                            tint = DynaColor.color9C6D39,
                            modifier = Modifier.align(Alignment.CenterEnd)
                        )
                    }
                }

                Text(
                    text = detail.getShowSubTitle(),
                    modifier = Modifier,
                    style = DynaTextStyles.titleLarge.composeStyle,
                    color = DynaColors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // 单集数量不超过 5 个时直接用 Column 展示，否则按每页 5 个分页展示。
            val listData = detail.episodes ?: emptyList()
            // A null or empty episode list renders nothing below the title, leaving only the title
            // block, the bottom padding and the watermark.
            if (listData.isNotEmpty()){
                val listDataSize = listData.size
                if (listDataSize <= 5) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Only a card whose showRank is 1 makes its items enabled. The displayed
                        // number is index + 1, while the callbacks get the zero-based index.
                        listData.forEachIndexed { index, it ->
                            CrateDiggingEpisodeItem(
                                model = it,
                                enabled = detail.showRank == 1,
                                index = index + 1,
                                onClick = { onEpisodeClick(it, index) },
                                onWantListChange = { selected -> onEpisodeSelected(it, index, selected) }
                            )
                        }
                    }
                } else {
                    // Ceiling division into pages of five, e.g. 12 episodes give (12 + 4) / 5 = 3
                    // pages. This branch only runs with more than five episodes, so there are at
                    // least two pages here.
                    val pageCount = remember(listDataSize) { (listDataSize + 4) / 5 }
                    // The page-count lambda reads the remembered value, so the pager sees a new
                    // count when the number of episodes changes.
                    val pagerState = rememberPagerState(pageCount = { pageCount })

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The fixed 440dp height keeps every page the same height, including a
                        // shorter last page, so the card does not change size while swiping.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(440.dp)
                                .disallowParentInterceptOnDown()
                        ) { page ->
                            val startIndex = page * 5
                            // The last page is clipped to the list end, e.g. with 12 episodes page
                            // 2 covers indices 10 to 11, so pageItemsCount is 2.
                            val endIndex = minOf(startIndex + 5, listData.size)
                            val pageItemsCount = endIndex - startIndex

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                                modifier = Modifier.fillMaxSize()
                            ) {
                                repeat(pageItemsCount) { _index ->
                                    val index = startIndex + _index
                                    // The index is taken over the whole list rather than the page,
                                    // so numbering and callback positions continue across pages:
                                    // the first item on page 1 shows number 6 and reports index 5.
                                    val it = listData[index]
                                    CrateDiggingEpisodeItem(
                                        model = it,
                                        enabled = detail.showRank == 1,
                                        index = index + 1,
                                        onClick = { onEpisodeClick(it, index) },
                                        onWantListChange = { selected -> onEpisodeSelected(it, index, selected) }
                                    )
                                }
                            }
                        }

                        // 自定义的分页指示器，如果页数大于1页，才显示指示器
                        if (pageCount > 1) {
                            // currentPage is read from the pager state, so the indicator
                            // recomposes and animates to the new window whenever the settled page
                            // changes.
                            RankingPagerIndicator(
                                pageCount = pageCount,
                                currentPage = pagerState.currentPage,
                                modifier = Modifier
                                    .padding(vertical = 10.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                        }
                    }
                }
            }
        }

        // 水印
        DynaAsyncImage(
            data = detail.watermarkImgUrl,
            holderType = DynaAsyncImageHolderType.None,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 5.dp)
                .height(90.dp),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * Draws one thin bar per page, with the current page wider and in the secondary color, inside a
 * box the width of five bars. When there are more than five pages, the full row is shifted left by
 * whole slots so that a five-bar window around the current page stays visible, and the shift is
 * animated.
 */
@Composable
fun RankingPagerIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
    dotWidth: Dp = 12.dp,
    activeDotWidth: Dp = 32.dp,
    dotHeight: Dp = 2.dp,
    dotSpacing: Dp = 8.dp
) {
    // Caps the window at five bars, so with three pages all three are shown and nothing slides.
    val visibleCount = if (pageCount > 5) 5 else pageCount
    
    // 当页数大于五页时，计算窗口起始位置 startIndex，使当前页尽量居中
    val startIndex = remember(pageCount, currentPage) {
        // Example with 8 pages, a window of 5 and a half of 2: pages 0 to 2 give start 0, page 3
        // gives 1, page 4 gives 2, and pages 5 to 7 (at or beyond 8 − 3) give start 3, the last
        // possible window.
        when {
            // When every page fits, the window never moves.
            pageCount <= visibleCount -> 0
            currentPage <= visibleCount / 2 -> 0
            currentPage >= pageCount - (visibleCount / 2 + 1) -> pageCount - visibleCount
            else -> currentPage - (visibleCount / 2)
        }
    }

    val widthDiff = activeDotWidth - dotWidth
    // One step of the window is a normal bar plus its gap, 12 + 8 = 20dp with the defaults.
    val itemSlotWidth = dotWidth + dotSpacing

    // 计算偏移量。
    val targetOffsetDp = remember(dotWidth, activeDotWidth, dotSpacing, startIndex, currentPage) {
        // Shifts the row left by one slot for each page before the window start, e.g. start 3
        // gives −60dp, which moves bars 0 to 2 past the clipped left edge.
        val baseOffset = -(itemSlotWidth * startIndex)
        
        // 当前页位于窗口起点左侧时，额外左移激活点与普通点的宽度差
        if (currentPage < startIndex) baseOffset - widthDiff else baseOffset
    }

    // 为滑动添加动画
    val animatedOffset by animateDpAsState(
        targetValue = targetOffsetDp,
        label = "indicator_offset_animation"
    )

    // 指示器可见宽度 (4*12 + 1*32 + 4*8 + 0.5 = 112.5dp)
    val visibleWidth = dotWidth * 4 + activeDotWidth + 4 * dotSpacing + 0.5.dp

    // With five or fewer pages, the row is centered inside the fixed width. With more,
    // wrapContentWidth with unbounded = true lets the row measure wider than the box and align at
    // the start, and clipToBounds hides the bars that the offset pushes outside the visible width.
    Box(
        // 裁剪超出可见宽度的指示点
        modifier = modifier
            .clipToBounds()
            .width(visibleWidth)
            .then(
                // 页数超过 5 页时允许内容超出可见宽度，并从起始端对齐
                if (pageCount > visibleCount) Modifier.wrapContentWidth(Alignment.Start, unbounded = true) else Modifier
            ),
        contentAlignment = if (pageCount > visibleCount) Alignment.TopStart else Alignment.Center
    ) {
        Row(
            modifier = Modifier.offset(x = animatedOffset),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only bars before the last one get end padding, so five pages measure exactly 4 × 12
            // + 32 + 4 × 8 = 112dp and fit the visible width.
            for (index in 0 until pageCount) {
                val isSelected = index == currentPage
                
                // Padding comes before size and background, so the gap stays transparent and only
                // the bar itself is colored.
                Box(
                    modifier = Modifier
                        .padding(end = if (index < pageCount - 1) dotSpacing else 0.dp)
                        .size(
                            width = if (isSelected) activeDotWidth else dotWidth,
                            height = dotHeight
                        ).background(
                            color = if (isSelected) DynaColors.secondary else DynaColors.quaternary,
                            shape = RoundedCornerShape(0.2.dp)
                        )
                )
            }
        }
    }
}
