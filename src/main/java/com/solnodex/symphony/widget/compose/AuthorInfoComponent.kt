/*
 * Renders an author row: an avatar, a single-line name and, when a subtitle is given, a small
 * badge image loaded from that subtitle string. A non-null onClick makes the whole row clickable
 * through a debounced click handler. The badge shows a transparent placeholder while it loads or
 * fails, so its slot keeps the same size.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent

@Composable
fun AuthorInfoView(
    modifier: Modifier = Modifier,
    avatarUrl: String? = null,
    avatarSize: Dp = 30.dp,
    avatarBadge: Int? = null,
    name: String = "",
    nameSize: TextUnit = 14.sp,
    nameColor: Color = DynaColor.designColorA1,
    nameStartPadding: Dp = 10.dp,
    subtitle: String? = null,
    avatarPadding: Dp = 12.dp,
    badgeSize: Dp = 18.dp,
    badgePadding: Dp = 2.dp,
    onClick: (() -> Unit)? = null
) {

    // Without onClick the caller's modifier is used unchanged, so the row gets no click handling
    // at all.
    val modifierResult = if (onClick != null) {
        modifier.onClickWithDebounce(
            onClick = { onClick() }
        )
    }else {
        modifier
    }

    val containerModifier = Modifier
        .then(modifierResult)

    // Keyed on subtitle, so a new subtitle value rebuilds this state and the badge follows the
    // parameter.
    val titleState = remember(subtitle) {
        mutableStateOf(subtitle)
    }

    Row(
        modifier = containerModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // avatarBadge is passed as authLevel and avatarPadding as iconSize.
        UserAvatarImage(
            avatarUrl,
            avatarSize,
            authLevel = avatarBadge,
            iconSize = avatarPadding
        )

        // weight(1f, fill = false) lets a long name shrink and end in an ellipsis on one line
        // while a short name takes only its own width, keeping the badge right after the text.
        Text(
            text = name,
            modifier = Modifier
                .padding(start = nameStartPadding)
                .weight(1f, fill = false),
            style = TextStyle(
                color = nameColor,
                fontSize = nameSize.value.sp
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // A null subtitle leaves the row with no badge slot at all, so no badgePadding is added.
        if (titleState.value != null) {
            Box(modifier = Modifier
                .padding(start = badgePadding)
                .size(badgeSize),
                contentAlignment = Alignment.TopStart) {
                // The subtitle string is the image source here.
                DynaImageSubcomposeContent(
                    titleState.value,
                    modifier = Modifier.size(badgeSize),
                    loadingContent = { BadgePlaceHolder() },
                    errorContent = { BadgePlaceHolder() }
                )
            }
        }
    }
}

/**
 * Transparent placeholder for the badge image.
 */
@Composable
internal fun BadgePlaceHolder() {
    // Fills the badge box so the placeholder covers the full badgeSize.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(DynaColor.transparent))
}
