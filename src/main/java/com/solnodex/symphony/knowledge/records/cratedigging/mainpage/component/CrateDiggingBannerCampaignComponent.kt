/*
 * Shows a main-page strip of banner campaign images: nothing for an empty model, one full-width
 * image for a single item, and a horizontal pager otherwise. Each image is a rounded 160dp box
 * with a debounced click. A click first reports the item and its position to the caller, then, if
 * the item has an action URI, navigates to it through the router.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.BannerCampaignPageUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.BannerCampaignUiModel
import com.solnodex.symphony.navigate.NavigateRouterManager

@Composable
private fun BannerCampaignImage(
    imageUri: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .height(160.dp)
            .clip(RoundedCornerShape(8.dp))
            .onClickWithDebounceFix(enable = true, onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Fills the box, so the image takes the fixed 160dp height and whatever width the caller's
        // modifier gives.
        DynaAsyncImage(
            data = imageUri,
            holderType = DynaAsyncImageHolderType.Big,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
fun CrateDiggingBannerCampaignItem(
    model: BannerCampaignUiModel,
    onItemClick: (model: BannerCampaignPageUiModel, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty model draws nothing, so the pager below is never created with zero pages.
    if (model.size == 0) return

    // Read once during composition because the click lambdas run outside it and cannot read
    // composition locals; both branches pass it to the router.
    val context = LocalContext.current

    // Single item: static 160dp tall image with 20dp horizontal and 12dp vertical padding
    if (model.size == 1) {
        val item = model[0]
        val imageUri = item.imageUrl
        BannerCampaignImage(
            imageUri = imageUri,
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            // The caller's callback runs before navigation, with position 0 for the lone item.
            onItemClick(item, 0)
            item.actionUri?.let { uri ->
                NavigateRouterManager.navigate(context, uri)
            }
        }
        return
    }

    // Multiple items: horizontal pager with fixed 338dp pages
    val topLevelPagerState = rememberPagerState(
        pageCount = { model.size },
    )

    // Pages are keyed by each item's key, which must be unique in the model, since the pager
    // rejects duplicate keys. With 338dp pages and 20dp padding on each side, the next page peeks
    // in on screens wider than 378dp.
    HorizontalPager(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .disallowParentInterceptOnDown(),
        state = topLevelPagerState,
        contentPadding = PaddingValues(
            start = 20.dp,
            end = 20.dp,
        ),
        pageSize = PageSize.Fixed(338.dp),
        pageSpacing = 12.dp,
        key = { model[it].key },
    ) { index ->
        val item = model[index]
        val imageUri = item.imageUrl
        // The fixed width matches the pager's page size, so each image fills its page.
        BannerCampaignImage(
            imageUri = imageUri,
            modifier = Modifier.width(338.dp)
        ) {
            // The pager index is reported as the position, so it matches the item's index in the
            // model.
            onItemClick(item, index)
            item.actionUri?.let { uri ->
                NavigateRouterManager.navigate(context, uri)
            }
        }
    }
}
