/*
 * Renders a card as a full-width box, 132dp tall with 8dp rounded corners, whose only content is
 * the image at the card's first asset URL. A debounced tap first runs the caller's callback and
 * then routes with the card's action, so whatever the callback does happens before navigation
 * starts. When the asset list is null or empty, the image call receives null data.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.handleRouter

/**
 * 静态 Item：展示首张素材图片，点击后执行回调并进行路由跳转
 */
@Composable
fun CrateDiggingStaticItem(
    detail: CardListDetail,
    function: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The height is fixed rather than taken from the image, so every static item takes the same
    // space whatever the asset's size.
    Box(
        modifier = modifier
            .fillMaxWidth().height(132.dp)
            .clip(RoundedCornerShape(8.dp))
            .onClickWithDebounce(
                onClick = {
                    function.invoke()
                    // 路由跳转
                    handleRouter(detail.action)
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // 展示首张素材图片
        DynaAsyncImage(
            data = detail.assetInfo?.firstOrNull()?.assetUrl,
            holderType = DynaAsyncImageHolderType.Medium,
            modifier = Modifier.fillMaxSize()
        )
    }
}
