/*
 * Draws a record box as four stacked squares, all filled from the first record in the entity's
 * summary: three blurred, darkened back layers and a sharp front cover. The seven sizes, corners
 * and top padding each animate between a large and a small set with one shared 200 ms tween, so
 * switching `large` resizes every layer together. The outer Box centers the layers at the top;
 * later children are drawn over earlier ones. Below them, a status bar appears only when the
 * entity's check status and valid record count call for it. Private helpers turn an animated Dp
 * state into a raw float.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.compose.utils.extensions.figmaShadow

/**
 * Shared by all seven animateDpAsState calls, so every size, corner and padding change finishes in
 * the same 200 ms.
 */
private val animationSpec: TweenSpec<Dp> = tween(durationMillis = 200)

// Lays out the stacked album covers of a record box and, when the box is not usable,
// a status bar at the bottom.
@Composable
internal fun BottomBoxCovers(
    entity: RecordBoxEntity?,
    large: Boolean,
    modifier: Modifier = Modifier
) {
    val recordSummary = entity?.recordSummary
    // getOrNull returns null for an empty summary, so a box with no records shows placeholders
    // instead of throwing.
    val topCover = if (recordSummary != null) recordSummary.getOrNull(0) else null
    // Each value eases toward its target when `large` flips; for example, going from false to true
    // moves the front cover from 60 dp to 70 dp over 200 ms.
    val coverSize1 by animateDpAsState((if (large) 70.0f else 60.0f).dp, animationSpec, label = "coverSize1")
    val coverSize2 by animateDpAsState(if (large) 62.dp else 54.dp, animationSpec, label = "coverSize2")
    val coverSize3 by animateDpAsState(if (large) 54.dp else 46.dp, animationSpec, label = "coverSize3")
    val coverSize4 by animateDpAsState(if (large) 46.dp else 40.dp, animationSpec, label = "coverSize4")
    val coverCorner1 by animateDpAsState(if (large) 3.dp else 2.5.dp, animationSpec, label = "coverCorner1")
    val coverCornerOther by animateDpAsState(
        (if (large) 1.5f else 1.2f).dp,
        animationSpec,
        label = "coverCornerOther"
    )
    // Small mode pushes the whole stack 10 dp down; large mode removes this offset.
    val topPadding by animateDpAsState(if (large) 0.dp else 10.dp, animationSpec, label = "topPadding")
    Box(
        modifier = modifier.padding(top = topPadding),
        contentAlignment = Alignment.TopCenter
    ) {
        // Back layer. It is drawn first and is the smallest (46 or 40 dp) with no top offset, so
        // each later layer sits larger and lower in front of it.
        Box(
            modifier = Modifier
                .size(coverSize4)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 1.dp,
                    blurRadius = 4.dp
                )
                .clip(RoundedCornerShape(coverCornerOther))
        ) {
            // An offline or missing first record yields null, which leads to the flat colorEDEEF0
            // box given for the loading and error slots.
            val cover = if (topCover != null && !topCover.isOffline) topCover.cover else null
            DynaImageSubcomposeContent(
                cover,
                Modifier.fillMaxSize().blur(20.dp),
                ContentScale.Crop,
                null,
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) },
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) }
            )
            // This comes after the image so it is drawn over it. The overlay alpha drops from 0.8
            // here to 0.4 and then 0.2, so deeper layers look darker.
            Box(Modifier.fillMaxSize().background(DynaColor.black.copy(alpha = 0.8f)))
        }
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .size(coverSize3)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 1.dp,
                    blurRadius = 4.dp
                )
                .clip(RoundedCornerShape(coverCornerOther))
        ) {
            val cover1 = if (topCover != null && !topCover.isOffline) topCover.cover else null
            DynaImageSubcomposeContent(
                cover1,
                Modifier.fillMaxSize().blur(20.dp),
                ContentScale.Crop,
                null,
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) },
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) }
            )
            Box(Modifier.fillMaxSize().background(DynaColor.black.copy(alpha = 0.4f)))
        }
        Box(
            modifier = Modifier
                .padding(top = 5.dp)
                .size(coverSize2)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.2f),
                    offsetY = 2.dp,
                    blurRadius = 6.dp
                )
                .clip(RoundedCornerShape(coverCornerOther))
        ) {
            val cover2 = if (topCover != null && !topCover.isOffline) topCover.cover else null
            DynaImageSubcomposeContent(
                cover2,
                Modifier.fillMaxSize().blur(20.dp),
                ContentScale.Crop,
                null,
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) },
                { Box(Modifier.fillMaxSize().background(DynaColor.colorEDEEF0)) }
            )
            Box(Modifier.fillMaxSize().background(DynaColor.black.copy(alpha = 0.2f)))
        }
        // The front cover uses the same offline rule as the back layers but is drawn unblurred, at
        // the largest size and with a 9 dp top offset.
        val cover3 = if (topCover != null && !topCover.isOffline) topCover.cover else null
        // The three stacked figmaShadow calls, each with its own alpha, offset and blur, are
        // applied before clip.
        DynaAsyncImage(
            cover3,
            DynaAsyncImageHolderType.Custom(28.dp, 22.dp, DynaColor.colorEDEEF0),
            Modifier
                .padding(top = 9.dp)
                .size(coverSize1)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.08f),
                    blurRadius = 3.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.06f),
                    offsetY = 3.dp,
                    blurRadius = 6.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.04f),
                    offsetY = 9.dp,
                    blurRadius = 7.dp
                )
                .clip(RoundedCornerShape(coverCorner1)),
            null,
            ContentScale.Crop
        )
        // The first text is the default. With checkStatus 30 and a valid count above 0, the second
        // text replaces it. With any other status, or a null entity, a count above 0 clears the
        // text and hides the bar. A count of 0 or null keeps the default in either case. For
        // example, status 30 with 3 valid records gives the second text, status 10 with 3 gives no
        // bar, and status 30 with 0 gives the first text.
        var text: String? = "\u5531\u7247\u7bb1\u5df2\u5931\u6548"
        if (entity != null && entity.checkStatus == 30) {
            if ((entity.validRecordCount ?: 0) > 0) {
                text = "\u5ba1\u6838\u4e0d\u901a\u8fc7"
            }
        } else {
            if ((entity?.validRecordCount ?: 0) > 0) {
                text = null
            }
        }
        // The bar is aligned to the bottom center of the outer Box and drawn last, so it overlays
        // the lower edge of the covers.
        if (text != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(22.dp)
                    .background(DynaColor.black.copy(alpha = 0.6f))
                    .align(Alignment.BottomCenter),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = text,
                    color = DynaColor.whiteAlpha95,
                    fontSize = 10.sp,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

// Helpers that read the bottom box cover sizes from state as raw float values.

private fun readCoverSize1(state: State<Dp>): Float {
    // Reads the state's current Dp and returns its raw float. For example, a state holding 70.dp
    // gives 70.0f. Each of the seven helpers below does the same.
    return state.value.value
}
private fun readCoverSize2(state: State<Dp>): Float {
    return state.value.value
}
private fun readCoverSize3(state: State<Dp>): Float {
    return state.value.value
}
private fun readCoverSize4(state: State<Dp>): Float {
    return state.value.value
}
private fun readCoverCorner1(state: State<Dp>): Float {
    return state.value.value
}
private fun readCoverCornerOther(state: State<Dp>): Float {
    return state.value.value
}
private fun readTopPadding(state: State<Dp>): Float {
    return state.value.value
}
