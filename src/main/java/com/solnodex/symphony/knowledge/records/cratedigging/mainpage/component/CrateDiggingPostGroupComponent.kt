/*
 * Draws a titled, horizontally paged row of episode cards from one CardListDetail.
 * CrateDiggingPostGroupItem shows a module title when showName is non-empty, then passes each
 * entry of episodes to CrateDiggingPostItem as a fixed-size pager page. Each card puts a cropped
 * image under a gradient strip, and NoteTitleWidget fills that strip with a tag badge and the
 * episode name. A card tap first routes through the episode's action and then reports to the
 * caller. A title tap first calls onTitleClick and then navigates.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.post.category.PostCategoryActivity

/**
 * 播客组件
 */
@Composable
fun CrateDiggingPostGroupItem(
    item: CardListDetail,
    onClick: (data: CardEpisodeModel, index: Int) -> Unit,
    onTitleClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The title is read from item once and read again only when a different item is passed in.
    val title = remember(item) { item.showName }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (title.isNotEmpty()) {
            // hasJump is false when action is null or its uri is null or empty, so the title then
            // opens the category screen instead of the item's route.
            val hasJump = !item.action?.uri.isNullOrEmpty()
            val context = LocalContext.current
            // onTitleClick always runs before either kind of navigation, so the caller sees the
            // tap even when the route changes screens.
            CrateDiggingModuleTitleComponent(title, onClick = {
                onTitleClick.invoke()
                if (hasJump) {
                    item.action?.handleRouter()
                } else {
                    PostCategoryActivity.start(context)
                }
            })
        }
        val models = item.episodes
        DynaLog.d("showRank=${item.showRank}")
        // A null episodes list counts as zero pages, which ends composition below with only the
        // title drawn.
        val pageCount = models?.size ?: 0
        // 没有条目时整个组件不再继续绘制
        if (pageCount == 0) return

        // The lambda returns the count taken from this composition, so a new episodes list
        // recomposes with a new size.
        val pagerState = rememberPagerState(pageCount = {
            pageCount
        })

        // Pages are a fixed 338dp wide with 20dp side padding and 12dp spacing. On a 390dp-wide
        // pager the first card spans 20–358dp, and the next card starts at 370dp, leaving 20dp of
        // it visible as a hint to swipe.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .disallowParentInterceptOnDown()
                .padding(vertical = 12.dp),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
            pageSize = PageSize.Fixed(338.dp), // 卡片尺寸
            pageSpacing = 12.dp, // 卡片间隔
            key = { index -> "${index}_${models?.getOrNull(index)?.echoId}" },
        ) { index ->
            models?.getOrNull(index)?.let {
                // Each card is sized to 338x236dp, which matches PageSize.Fixed so it fills its
                // page exactly.
                CrateDiggingPostItem(
                    model = it,
                    modifier = Modifier.height(236.dp).width(338.dp),
                    onClick = onClick,
                )
            }
        }
    }
}

/**
 * 播客条目
 */
@Composable
private fun CrateDiggingPostItem(
    model: CardEpisodeModel,
    onClick: (data: CardEpisodeModel, index: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the background so both the dim fill and the image get the 8dp rounded
    // corners. Box children stack in order, so the image is drawn under the text strip.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(236.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(color = DynaColors.containerDim)
            .onClickWithDebounceFix(enable = true) {
                model.action.handleRouter() // 自动处理action跳转
                // The index passed back here is the constant 0, not the pager position of this
                // card.
                onClick.invoke(model, 0)
            }
        ,
        contentAlignment = Alignment.TopStart,
    ) {
        // bg
        DynaAsyncImage(
            data = model.pic,
            holderType = DynaAsyncImageHolderType.Big,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // 信息
        NoteTitleWidget(
            model = model,
            modifier = Modifier
                .height(120.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0f),
                            Color.Black.copy(alpha = 0.7f)
                        )
                    )
                ),
        )
    }
}

/**
 * The column is bottom-arranged inside the 120dp gradient strip, so the tag and the name sit above
 * its 12dp bottom padding, over the darkest part of the gradient.
 */
@Composable
private fun NoteTitleWidget(
    model: CardEpisodeModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(12.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        val tag = model.shortName
        // The badge is shown only for a non-empty shortName. Without it, the name moves down to
        // the bottom of the strip.
        if (tag.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .background(
                        color = DynaColors.brand1,
                        shape = RoundedCornerShape(2.dp),
                    )
                    .padding(horizontal = 8.dp) // 左右间隔
                    .heightIn(min = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The tag is held to one line with an ellipsis, so the badge stays a single row at
                // least 16dp tall.
                Text(
                    text = tag,
                    modifier = Modifier,
                    color = DynaColors.white95,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = DynaTextStyles.labelText.composeStyle,
                )
            }
        }
        val title = model.name
        // The name is always drawn, even when empty. It can take up to two lines before an
        // ellipsis, and its top and bottom padding set it apart from the badge.
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp).padding(bottom = 2.dp),
            color = DynaColors.white95,
            style = DynaTextStyles.titleMedium.composeStyle,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
