/*
 * Renders a titled horizontal carousel of topic cards from a CardListDetail. The title text is the
 * first card name, and tapping it runs the detail's route before telling the caller. Each episode
 * becomes one fixed-width pager page showing a TopicCard. Tapping a card likewise runs the item's
 * route first, then reports the item with its page index. Exposure is reported through
 * exposureOnce, keyed by entity id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.TopicCard
import com.solnodex.symphony.widget.compose.TopicWidthType

@Composable
fun TopicDrawerCard(
    detail: CardListDetail,
    onTitleClick: () -> Unit,
    onItemClick: (item: CardEpisodeModel, index: Int) -> Unit,
    onItemExposure: (item: CardEpisodeModel, index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Shows an empty title when cardNames is empty or its first value is null. The click
        // lambda is remembered per detail and callback, so it is rebuilt only when one of them
        // changes.
        CrateDiggingModuleTitleComponent(
            detail.cardNames.firstOrNull()?.value ?: "",
            onClick = remember(detail, onTitleClick) {
                {
                    // Routing comes before the caller's callback, so onTitleClick always runs
                    // after the route call returns.
                    detail.action.handleRouter()
                    onTitleClick()
                }
            }
        )
        // A null episode list becomes empty, which gives a pager with zero pages under the title.
        val items = detail.episodes ?: emptyList()
        // The page-count lambda reads items.size, so three episodes give pages 0 to 2.
        val pageState = rememberPagerState(
            initialPage = 0,
        ) { items.size }
        // Pages are 338dp wide with 12dp spacing and 20dp insets on both sides. One page beyond
        // the viewport is also composed.
        HorizontalPager(
            state = pageState,
            modifier = Modifier
                .fillMaxWidth()
                .disallowParentInterceptOnDown(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
            pageSize = PageSize.Fixed(338.dp),
            beyondViewportPageCount = 1,
            pageSpacing = 12.dp,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = true
        ) { page ->
            val item = items[page]
            // Exposure is keyed by the item's entityId. The item's color scale, falling back to
            // DynaColor.color989898, sets both the placeholder and error colors.
            TopicCard(
                modifier = Modifier
                    .exposureOnce(exposureKey = item.entityId, onExposed = remember(onItemExposure, item, page) {
                        { onItemExposure(item, page) }
                    })
                    .padding(vertical = 12.dp),
                widthType = TopicWidthType.Adaptive,
                coverPath = item.topicImageUrl,
                placeholderColor = item.topicImageColorScale.toComposeColor(DynaColor.color989898),
                errorColor = item.topicImageColorScale.toComposeColor(DynaColor.color989898),
                radius = 8.dp,
                label = item.topicLabelDesc,
                title = item.topicTitle ?: "",
                description = item.topicBriefDescription,
                onTopicClick = remember(item, onItemClick, page) {
                    {
                        // As with the title, the item's route runs first, then the caller receives
                        // the item and its zero-based page index.
                        item.action.handleRouter()
                        onItemClick(item, page)
                    }
                }
            )
        }

    }
}

/**
 * The body is empty, so calling this composable emits no UI.
 */
@Composable
fun TopicDrawerCardPreview() {
}
