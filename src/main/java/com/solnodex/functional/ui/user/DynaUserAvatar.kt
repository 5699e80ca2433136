/*
 * Draws a cropped image clipped to a circle that fills a square of the given size. A small tag
 * image is stacked over its bottom-end corner only when the store-owner status is 1.
 */
package com.solnodex.functional.ui.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.lib.image.compose.DynaImageContent

/**
 * Circular avatar with an optional store-owner tag in the bottom-end corner.
 */
@Composable
fun DynaUserAvatar(
    avatarUrl: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    storeOwnerStatus: Int? = null,
    tagSize: Dp = 12.dp
) {
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.TopStart
    ) {
        // The avatar is drawn first so that any tag paints over it. A null or blank URL is passed
        // on as a null model.
        DynaImageContent(
            model = avatarUrl?.takeIf(String::isNotBlank),
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        // Only the exact value 1 shows the tag; null and every other value show nothing.
        if (storeOwnerStatus == 1) {
            Image(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(tagSize),
                painter = painterResource(R.drawable.user_ui_ic_user_store_owner_tag),
                contentDescription = null
            )
        }
    }
}
