/*
 * Renders a group of category cards from a CardListDetail. With one category it shows a single
 * full-width card; with two or more it shows a horizontal pager of fixed-width cards. Each card is
 * drawn by CrateDiggingHotlistItem as a title row followed by up to three episode rows. Exposure
 * and click events are passed out to the caller's callbacks with the page index, the pager's
 * current page and the category's showName; the single-card path passes 0 for both indices.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.compose.ExposureOnceBox
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.navigate.handleRouter

@Composable
fun CrateDiggingHotlistGroupItem(
    detail: CardListDetail,
    onEpisodeClick: (CardEpisodeModel, Int, String) -> Unit,
    onEpisodeSelected: (CardEpisodeModel, Int, Boolean, String) -> Unit,
    onHeaderClick: (Int, Int, String) -> Unit,
    onPagerItemClick: (Int, Int, String, CardEpisodeModel)->Unit,
    onTitleClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val categories = detail.categories
    // True only when showRank is exactly 1. It becomes the enabled flag of every episode row, so
    // any other rank draws its rows with enabled set to false.
    val firstRank = detail.showRank == 1

    val count = categories?.size ?: 0
    // This early return covers both null and empty categories, so the when below only sees counts
    // of 1 or more.
    if(count == 0) return
    when(count) {
        1 -> {
            // With a single category, the header callback runs from the box's exposure callback
            // with page and current page both 0. A missing showName is sent as an empty string.
            ExposureOnceBox(
                onBoxExposure = {
                    val showName = categories?.firstOrNull()?.showName ?: ""
                    onHeaderClick.invoke(0, 0, showName)
                }
            ) {
                val card = categories?.firstOrNull()?: return@ExposureOnceBox
                // The caller's modifier, plus 20dp horizontal padding, is applied only in this
                // single-card path. In the pager path it goes to the pager itself, and each page
                // starts from a fresh Modifier.
                CrateDiggingHotlistItem(
                    model = card,
                    isFirstRank = firstRank,
                    isFastScroll = false,
                    onEpisodeClick = onEpisodeClick,
                    onEpisodeSelected = onEpisodeSelected,
                    onEpisodeTap = { title, episode ->
                        onPagerItemClick.invoke(0, 0, title, episode)
                    },
                    onTitleClick = onTitleClick,
                    modifier = modifier.padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(368.dp)
                )
            }
        }
        else -> {
            val pagerState = rememberPagerState(pageCount = { count })
            // Because this is a delegated derived state, callbacks read the current page when they
            // run, not when the page was composed. For example, page 2 becoming exposed while page
            // 1 is still current reports (2, 1, title).
            val currentPageState by remember(pagerState) {
                derivedStateOf {
                    pagerState.currentPage
                }
            }
            // This holds the State object itself, and each page reads .value. It is true while the
            // pager is scrolling.
            val isFastScroll = remember(pagerState) {
                derivedStateOf { pagerState.isScrollInProgress }
            }
            // Including the index keeps keys unique even when echo ids repeat or are missing; a
            // null echoId at index 2 gives the key "2_null".
            HorizontalPager(
                state = pagerState,
                modifier = modifier.fillMaxWidth().disallowParentInterceptOnDown(),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
                pageSize = PageSize.Fixed(338.dp),
                pageSpacing = 12.dp,
                // page key built from the index and the group's echo id
                key = { index ->
                    val item = categories?.getOrNull(index)
                    val id = item?.echoId
                    "${index}_$id"
                }
            ) { page ->
                val card = categories?.getOrNull(page) ?: return@HorizontalPager
                // Remembered against echoId, so the title refreshes only when echoId changes. A
                // new showName with the same echoId keeps the old title.
                val title = remember(card.echoId) { card.showName }
                ExposureOnceBox(
                    onBoxExposure = {
                        onHeaderClick.invoke(page, currentPageState, title)
                    }
                ) {
                    // 338dp matches PageSize.Fixed above, and 368dp matches the single-card
                    // height.
                    CrateDiggingHotlistItem(
                        model = card,
                        isFirstRank = firstRank,
                        isFastScroll = isFastScroll.value,
                        onEpisodeClick = onEpisodeClick,
                        onEpisodeSelected = onEpisodeSelected,
                        onEpisodeTap = { m,e->
                            onPagerItemClick.invoke(page, currentPageState, m, e)
                        },
                        onTitleClick = onTitleClick,
                        modifier = Modifier.height(368.dp).width(338.dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws the group's title row followed by at most three episode rows, numbered from 1.
 */
@Composable
fun CrateDiggingHotlistItem(
    model: ClassificationAlbumGroupInfoModel,
    isFirstRank: Boolean,
    isFastScroll: Boolean,
    onEpisodeClick: (CardEpisodeModel, Int, String) -> Unit,
    onEpisodeSelected: (CardEpisodeModel, Int, Boolean, String) -> Unit,
    onEpisodeTap: (String, CardEpisodeModel) -> Unit,
    onTitleClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // take(3) limits the list to three rows. A null episodes list draws only the title.
    val episodes = model.episodes?.take(3)
    val title = model.showName
    val action = model.action

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A title click first passes the group's action to handleRouter, then reports the title to
        // the caller.
        CrateDiggingModuleTitleComponent(
            title = title,
            0.dp,
            onTitleClick = {
                action.handleRouter()
                onTitleClick.invoke(title)
            }
        )
        // Each episode row's exposure calls onEpisodeTap with the group title and that episode.
        episodes?.forEachIndexed { index, episode ->
            ExposureOnceBox(
                onBoxExposure = {
                    onEpisodeTap.invoke(title, episode)
                }
            ) {
                // The displayed index is 1-based while the callbacks receive the 0-based index.
                // For example, the third episode shows 3 but reports 2.
                CrateDiggingEpisodeItem(
                    model = episode,
                    enabled = isFirstRank,
                    index = index + 1,
                    onClick = {
                        onEpisodeClick.invoke(episode, index, title)
                    },
                    onWantListChange = { isSelected ->
                        onEpisodeSelected.invoke(episode, index, isSelected, title)
                    },
                )
            }
        }
    }
}
