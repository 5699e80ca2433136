/*
 * Renders a horizontal pager with one page per entry of model.pagerData, starting on page 0, and
 * reports page changes through the impression and tab callbacks from a LaunchedEffect keyed on the
 * current page. Each page asks todayRecordPrefetchedVinylUri for a box entity. That entity, which
 * may be null, is passed as defaultBox whenever RecordBoxDetailsActivity is started, and it also
 * supplies the record for a cover tap. Every tap runs its callbacks first and then starts the
 * detail activity for the page's boxId with RECOMMEND_POOL.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.ImmersiveRecordBoxPageUiModel

/**
 * Record-box aggregation card of the crate-digging tab: one page per record box, swiped sideways.
 * A page shows the box title, its curator, the recommend reason and its covers; tapping the page
 * opens the box detail (seeded with the box entity the tab already holds), tapping a cover opens it
 * on that record.
 */
@Composable
fun CrateDiggingRecordAggregationItem(
    model: CrateDiggingListItem.ImmersiveRecordBoxCardItem,
    topPaddingDp: Dp,
    onClick: () -> Unit,
    todayRecordPrefetchedVinylUri: (ImmersiveRecordBoxPageUiModel) -> RecordBoxEntity?,
    onVinylModuleShowMore: () -> Unit,
    onVinylSingleItemSelected: (ImmersiveRecordBoxPageUiModel, RecordEntity) -> Unit,
    onTabSelected: () -> Unit,
    getPeripheralResourceCache: () -> Unit,
    onHostPageCardImpression: (ImmersiveRecordBoxPageUiModel, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list draws nothing and reports no impression.
    if (model.pagerData.isEmpty()) return
    val context = LocalContext.current
    val pagerState = rememberPagerState { model.pagerData.size }
    // The effect also runs on first composition, so page 0 reports an impression but never calls
    // onTabSelected. For example, swiping 0→1→0 reports impressions for pages 0, 1 and 0 and calls
    // onTabSelected once, for page 1.
    LaunchedEffect(pagerState.currentPage) {
        // getOrNull skips the impression when the list no longer reaches the current page index.
        model.pagerData.getOrNull(pagerState.currentPage)?.let { onHostPageCardImpression(it, pagerState.currentPage) }
        if (pagerState.currentPage > 0) onTabSelected()
    }
    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxWidth().padding(top = topPaddingDp),
    ) { page ->
        val box = model.pagerData[page]
        // A null result still opens the detail screen, just without a seed box. Cover taps then
        // find no record.
        val entity = todayRecordPrefetchedVinylUri(box)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .clickable {
                    // The host callback runs before the activity starts.
                    onClick()
                    RecordBoxDetailsActivity.start(context, box.boxId, RecordBoxDetailsActivity.RECOMMEND_POOL, defaultBox = entity)
                },
        ) {
            Text(text = box.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = box.authorName, maxLines = 1)
            Text(text = box.recommendReason, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A cover's index is also used as the index into entity.recordSummary. Tapping the
                // third cover (index 2) looks up recordSummary[2] and opens the detail with
                // targetCoverIndex = 2.
                box.coverUrls.forEachIndexed { index, url ->
                    DynaAsyncImage(
                        data = url,
                        holderType = DynaAsyncImageHolderType.Big,
                        modifier = Modifier.size(72.dp).clickable {
                            val record = entity?.recordSummary?.getOrNull(index)
                            // With no record at that index, because the entity is null or its
                            // summary is shorter, only the selection callback is skipped. The
                            // show-more callback and the activity start still happen.
                            if (record != null) onVinylSingleItemSelected(box, record)
                            onVinylModuleShowMore()
                            RecordBoxDetailsActivity.start(
                                context, box.boxId, RecordBoxDetailsActivity.RECOMMEND_POOL,
                                defaultBox = entity, targetCoverIndex = index,
                            )
                        },
                    )
                }
            }
        }
    }
}
