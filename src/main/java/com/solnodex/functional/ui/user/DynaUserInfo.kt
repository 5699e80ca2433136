/*
 * Lays out one vertically centred row from a UserIdentityData value: the avatar with its
 * store-owner tag from DynaUserAvatar, a one-line name and an optional badge image. The whole row
 * is clickable only when a click callback is supplied.
 */
package com.solnodex.functional.ui.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.lib.image.compose.DynaImageSubcomposeContent

/**
 * User identity block with avatar, name, and optional badge slot.
 */
@Composable
fun DynaUserInfo(
    data: UserIdentityData,
    modifier: Modifier = Modifier,
    avatarSize: Dp = 30.dp,
    tagSize: Dp = 12.dp,
    fontSize: TextUnit = 14.sp,
    textColor: Color = Color(0xFF1D1D1F),
    textStartPadding: Dp = 10.dp,
    badgeSize: Dp = 18.dp,
    badgeStartPadding: Dp = 2.dp,
    onClick: (() -> Unit)? = null
) {
    // Without a callback the modifier is used unchanged, so the row adds no click handling.
    Row(
        modifier = if (onClick != null) {
            modifier.clickable(onClick = onClick)
        } else {
            modifier
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        DynaUserAvatar(
            avatarUrl = data.avatarUrl,
            size = avatarSize,
            storeOwnerStatus = data.storeOwnerStatus,
            tagSize = tagSize
        )

        // With weight and fill = false, the name takes at most the width left after the avatar and
        // badge are measured. A long name ends in an ellipsis rather than pushing the badge out,
        // and a short name keeps the badge beside it.
        Text(
            modifier = Modifier
                .padding(start = textStartPadding)
                .weight(1f, fill = false),
            text = data.name,
            style = TextStyle(
                color = textColor,
                fontSize = fontSize
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false
        )

        // A blank badge URL counts as absent, so no badge slot or padding is added.
        val badgeUrl = data.badgeUrl?.takeIf(String::isNotBlank)
        if (badgeUrl != null) {
            Box(
                modifier = Modifier
                    .padding(start = badgeStartPadding)
                    .size(badgeSize),
                contentAlignment = Alignment.TopStart
            ) {
                // Loading and error states show a transparent box, so the slot keeps its badgeSize
                // space while showing nothing.
                DynaImageSubcomposeContent(
                    model = badgeUrl,
                    modifier = Modifier.size(badgeSize),
                    errorContent = { TransparentBox() },
                    loadingContent = { TransparentBox() }
                )
            }
        }
    }
}

/**
 * Fills its parent with nothing visible, holding the badge slot's size.
 */
@Composable
private fun TransparentBox() {
    Box(Modifier.fillMaxSize().background(Color.Transparent))
}
