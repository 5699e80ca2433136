/*
 * Renders a hot-list group in Compose, showing a list of album groups either as one full-width
 * card or as a horizontally scrolling LazyRow of fixed-size cards with a custom fling. Each card
 * has a tappable title row and up to three episode rows. The outer function works out the shared
 * rank and scrolling flags and wraps its callbacks, adding the card position and the first visible
 * index. The inner function adds the row index and the group name before calling back. Exposure is
 * reported through ExposureOnceBox at two levels, once around each card and once around each
 * episode row.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.base.compose.ExposureOnceBox
import com.solnodex.symphony.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounceGesture
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.snap.rememberCustomFlingBehavior
import com.solnodex.symphony.R
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle
import timber.log.Timber

/**
 * 热榜列表组件
 * 当数据等于1个时，使用普通布局
 * 当数据大于1个时，使用可滑动的LazyRow，并使用自定义的fling效果
 * 
 * @param card 热榜大卡片数据
 * @param itemClickCallback item点击回调
 * @param onWantClick 想要按钮点击回调
 * @param onExpose 卡片曝光回调，index-当前显示的卡片索引，firstVisibleIndex-当前显示的第一个卡片索引
 */
@Composable
fun CrateDiggingHotlistGroupItem(
    card: CardListDetail,
    itemClickCallback: (CardEpisodeModel, Int, String) -> Unit,
    onWantClick: (CardEpisodeModel, Int, Boolean, String) -> Unit,
    onExpose: (Int, Int, String,) -> Unit,
    onReleaseExpose: (Int, Int, String, CardEpisodeModel) -> Unit,
    onTitleClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // 直接使用传入的cards变量和数量
    val cards = card.categories
    // Ranks are enabled only when card.showRank equals exactly 1; any other value, including 0,
    // turns them off for every episode row in every card.
    Timber.d("showRank=${card.showRank}")
    val showRank =card.showRank == 1
    val cardsSize = cards?.size ?: 0
    // A null categories list counts as size 0, so both null and empty input return before anything
    // is composed.
    if (cardsSize == 0) return
    
    // 当只有1个item时，直接使用普通布局展示
    if (cardsSize == 1) {
        // A single card cannot scroll, so both the card index and the first visible index are
        // reported as 0.
        ExposureOnceBox(onExposed = { onExpose(0,0,(cards?.firstOrNull()?.getShowName()?:"")) }) {
            CrateDiggingHotlistItem(
                data = cards?.firstOrNull()?:return@ExposureOnceBox,
                showRank =showRank,
                isScrolling = false,
                itemClickCallback = itemClickCallback,
                onWantClick = onWantClick,
                onReleaseExpose = { s, m->
                    onReleaseExpose(0, 0, s, m)
                },
                onTitleClick =onTitleClick,
                modifier = modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(346.dp)
            )
        }
    } else {
        // 当超过1个item时，使用Snap配置的LazyRow
        val lazyListState = rememberLazyListState()
        
        // 使用统一封装的自定义fling行为
        val snapFlingBehavior = rememberCustomFlingBehavior(
            state = lazyListState,
            itemCount = cardsSize
        )
        // -- 实现通过 state.firstVisibleItemIndex 获取第一个item的index
        val firstVisibleItemIndex = remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }
        // Reading isScrollInProgress here makes this function recompose when scrolling starts or
        // stops, and the value goes down to every ExposureOnceBox and episode row.
        // firstVisibleItemIndex is read only inside the callbacks, so callers get the scroll
        // position at the moment a callback fires, not at composition time.
        val isScrolling  =lazyListState.isScrollInProgress
        LazyRow(
            modifier = modifier.fillMaxWidth().graphicsLayer(clip = false),
            state = lazyListState,
            contentPadding = PaddingValues(start = 20.dp,end=20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            flingBehavior = snapFlingBehavior
        ) {
            // The key joins the position and the echoId, so index 2 with echoId 57 gives "2_57".
            // The index prefix keeps keys distinct even when two groups share an echoId or have
            // none, as in "2_null".
            items(
                count = cardsSize,
                key = {  "${it}_${cards?.getOrNull(it)?.echoId}" }
            ) { localIndex ->
                val episode = cards?.getOrNull(localIndex)?:return@items
                // getShowName runs again only when the group in this slot has a different echoId;
                // otherwise the cached name is reused across recompositions.
                val showName = remember(episode.echoId) { episode.getShowName() }
                // Exposure passes this card's index with the first visible index as it is when the
                // callback runs. For example, if card 3 appears while card 2 is first visible, the
                // call is onExpose(3, 2, name).
                ExposureOnceBox(
                    onExposed = { onExpose(localIndex, firstVisibleItemIndex.value,showName) } ,
                    isScrolling = isScrolling,
                ) {
                    // In the scrolling row each card is fixed at 338 by 346 dp, separated by 10 dp
                    // with 20 dp padding at both ends. The single-card layout fills the width at
                    // the same height instead.
                    CrateDiggingHotlistItem(
                        data = episode,
                        showRank =showRank,
                        isScrolling = isScrolling,
                        itemClickCallback = itemClickCallback,
                        onWantClick = onWantClick,
                        onTitleClick =onTitleClick,
                        modifier = Modifier
                            .height(346.dp)
                            .width(338.dp),
                        onReleaseExpose = { s, m->
                            onReleaseExpose(localIndex, firstVisibleItemIndex.value, s, m)
                        },
                    )
                }

            }
        }
    }
}

/**
 * 热榜列表项组件
 */
@Composable
fun CrateDiggingHotlistItem(
    data: ClassificationAlbumGroupInfoModel,
    showRank:Boolean,
    isScrolling:Boolean,
    itemClickCallback:  (CardEpisodeModel, Int,String) -> Unit,
    onWantClick: (CardEpisodeModel, Int, Boolean,String) -> Unit,
    onReleaseExpose: (String, CardEpisodeModel) -> Unit,
    onTitleClick:  (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the first three episodes are shown; a list of two shows two rows, and a null list shows
    // only the title row.
    val listItems =data.episodes?.take(3)
    val showName =data.getShowName()
    val action=data.action
    Column(
        modifier = modifier
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .figmaShadow(
                color = DynaColor.black.copy(alpha = 0.1f),
                blurRadius = 3.dp,
                offsetY = 5.dp
            )
            .background(DynaColor.white, RoundedCornerShape(3.dp))
            .padding(top=6.dp,bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Row (
            modifier=Modifier.height(56.dp)
                .padding(horizontal = 14.dp)
                .onClickWithDebounceGesture(enable = true) {
                    // A title tap first routes using the group's action and then reports the
                    // displayed name. Both steps run behind the debounce gesture.
                    handleRouter(action)
                    onTitleClick(showName)
                },
              verticalAlignment= Alignment.CenterVertically,
               horizontalArrangement = Arrangement.Start
            )  {
            // weight(1f, fill = false) lets a long title shrink so the arrow keeps its room. It
            // does not stretch a short title, so the arrow sits right after the text. Names that
            // are too long are cut to one line with an ellipsis.
            Text(
                text = showName,
                style = AppTextStyles.TITLE_LARGE.toComposeTextStyle(),
                modifier = Modifier.weight(1f, fill = false),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1                     // 单行
            )
            Spacer(Modifier.width(4.dp))
             Icon(
                painter = painterResource(R.mipmap.ic_symphony_crate_arrow_right_gray),
                contentDescription = null,
                tint = DynaColor.designColorA8,
                modifier = Modifier
                    .size(22.dp)
                    .align(Alignment.CenterVertically)
            )
        }

        // Content - 只显示最多3项
        listItems?.forEachIndexed { index, episode ->

                    ExposureOnceBox(
                        onExposed = { onReleaseExpose(showName, episode) },
                        isScrolling = isScrolling,
                    ) {
                        // The row receives a 1-based position, so row 0 shows as 1. Both callbacks
                        // still receive the 0-based index together with the group name.
                        CrateDiggingEpisodeItem(
                            model = episode,
                            enabled = showRank,
                            index = index+1,
                            onClick = { itemClickCallback(episode, index,showName) },
                            onWantListChange = { want -> onWantClick(episode, index, want,showName) },
                        )
                    }


        }
    }
}
