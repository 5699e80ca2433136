/*
 * Shows a user's avatar at avatarSize, clipped to a circle and loaded through DynaAsyncImage with
 * sizeType as its holder type. A badge drawable of iconSize is added at the bottom-end corner only
 * when authLevel is exactly 1.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.symphony.R
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType

@Composable
fun UserAvatarImage(
    userAvatarUrl: String?,
    avatarSize: Dp,
    modifier: Modifier = Modifier,
    authLevel: Int? = null,
    iconSize: Dp = 12.dp,
    sizeType: DynaAsyncImageHolderType = DynaAsyncImageHolderType.XSmall
) {
    Box(
        modifier = modifier
            .size(avatarSize),
        contentAlignment = Alignment.TopStart
    ) {
        // A null URL draws no image, but the Box still takes up avatarSize, so the surrounding
        // layout does not shift.
        userAvatarUrl?.let { url ->
            DynaAsyncImage(url, holderType = sizeType, modifier = Modifier.fillMaxSize().clip(CircleShape))
        }
        // The badge is drawn after the avatar so it lies on top of it. A null authLevel, or any
        // value other than 1, shows no badge.
        if (authLevel == 1) Image(
            painter = painterResource(R.drawable.ic_user_store_owner_tag),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd).size(iconSize)
        )
    }
}
