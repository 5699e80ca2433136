/*
 * Renders a card with a title row and a horizontal pager of record items. Each item shows a cover,
 * an optional publish note, the name, optional artists, and an optional rating and recommendation
 * area. The card computes one minimum height from the whole episode list and passes it to every
 * item, so items stay level whether or not they show that area. Clicking the title or an item
 * first calls handleRouter on that entry's action and then calls the caller's callback. Item
 * exposure is passed to exposureOnce, keyed by entityId and given the page index.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.navigate.handleRouter

/**
 * The caller's callbacks receive each episode with its page index, so they can report position as
 * well as the item.
 */
@Composable
fun RecordDrawerCard(
    detail: CardListDetail,
    onTitleClick: () -> Unit,
    onItemClick: (CardEpisodeModel, index: Int) -> Unit,
    onItemExpose: (CardEpisodeModel, index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier, verticalArrangement = Arrangement.Center, Alignment.Start) {
        // Uses the value of the first card name, or empty text when there are no names or that
        // value is null.
        CrateDiggingModuleTitleComponent(detail.cardNames.firstOrNull()?.value ?: "") {
            // Routing runs before onTitleClick, so the callback fires after navigation has been
            // requested.
            detail.action.handleRouter()
            onTitleClick()
        }
        Spacer(Modifier.height(12.dp))

        // A null episode list becomes empty, which gives the pager zero pages and no items.
        val episodes = detail.episodes.orEmpty()

        val state = rememberPagerState { episodes.size }

        // Reserve room for the rating / tag area when any item shows one, so all pages line up
        val minHeight = remember(episodes) {
            val showArea = episodes.any {
                it.mark != null || !it.recDesc.isNullOrEmpty()
            }
            // For example, 8dp spacer plus 16dp star row or 16dp tag box gives 24dp; an item with
            // both reaches 48dp, which is above the minimum.
            if (showArea) 16.dp + 8.dp else 0.dp
        }

        // Each page is a fixed 163dp wide with 20dp side padding and 12dp gaps, and one page
        // beyond the viewport stays composed; keys fall back to the page index when entityId is
        // null.
        HorizontalPager(
            state,
            Modifier
                .fillMaxWidth()
                .disallowParentInterceptOnDown(),
            PaddingValues(start = 20.dp, end = 20.dp),
            PageSize.Fixed(163.dp),
            beyondViewportPageCount = 1,
            pageSpacing = 12.dp,
            verticalAlignment = Alignment.Top,
            key = { episodes.getOrNull(it)?.entityId ?: it }
        ) {
            // Direct indexing is in range because the page count comes from the same episodes
            // list.
            val item = episodes[it]
            RecordDrawerItem(
                item,
                minHeight,
                Modifier
                    .exposureOnce(exposureKey = item.entityId) {
                        onItemExpose(item, it)
                    }
                    .onClickWithDebounce {
                        // Same order as the title: route first, then notify the caller.
                        item.action.handleRouter()
                        onItemClick(item, it)
                    }
                    .pressEffect(!item.isOffline)
            )
        }

        Spacer(Modifier.height(12.dp))
    }
}

@Preview
@Composable
fun RecordDrawerCardPreview() {
}

/**
 * Lays out one item top to bottom; minHeight comes from the card so the bottom area matches across
 * pages.
 */
@Composable
fun RecordDrawerItem(
    model: CardEpisodeModel,
    minHeight: Dp,
    modifier: Modifier = Modifier
) {
    val isOffline = model.isOffline

    Column(modifier, verticalArrangement = Arrangement.Top, Alignment.Start) {
        // The cover is 132dp, narrower than the 163dp page, and receives the offline flag.
        DynaRecordCover(
            model.pic,
            isOffline,
            size = 132.dp,
            mediumType = model.releaseFormatType.default(-1),
            subFormatType = model.releaseSubFormatType
        )
        Spacer(Modifier.height(8.dp))
        // The line appears only when publishDesc has text; the elvis only satisfies the nullable
        // type.
        if (!model.publishDesc.isNullOrEmpty()) {
            Text(
                model.publishDesc ?: "",
                Modifier,
                color = DynaColors.brand1,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.labelText.composeStyle
            )
        }
        Text(
            model.name, Modifier.padding(top = 2.dp),
            color = DynaColors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = DynaTextStyles.titleSmall.composeStyle
        )

        // Artists appear only when the list is non-null and non-empty, joined with "、", with
        // spacers placed only around that line.
        model.artistNames.takeIf { !it.isNullOrEmpty() }?.let { names ->
            Spacer(Modifier.height(1.dp))
            Text(
                names.joinToString("、"),
                Modifier,
                color = DynaColors.tertiary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.bodySmall.composeStyle
            )
            Spacer(Modifier.height(2.dp))
        }

        // The minimum height applies only to this inner column, so an item with neither mark nor
        // recDesc still reserves the space.
        Column(
            Modifier.heightIn(min = minHeight),
            verticalArrangement = Arrangement.Top,
            Alignment.Start
        ) {
            if (model.mark != null) {
                Spacer(Modifier.height(8.dp))
                RecordRatingStars(model.mark.default(), Modifier, starSize = 16.dp)
            }

            if (!model.recDesc.isNullOrEmpty()) {
                Spacer(Modifier.height(8.dp))
                // Fixed 16dp tall box with an 8% alpha tint and 2dp rounded corners, matching the
                // 16dp counted in the card's minimum height.
                Box(
                    Modifier
                        .height(16.dp)
                        .background(
                            DynaColor.colorE65245.copy(alpha = 0.08f),
                            RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 8.dp)
                        .padding(bottom = 1.dp),
                    Alignment.Center
                ) {
                    Text(
                        model.recDesc ?: "",
                        color = DynaColors.brand1,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = DynaTextStyles.labelMedium.composeStyle
                    )
                }
            }
        }
    }
}
