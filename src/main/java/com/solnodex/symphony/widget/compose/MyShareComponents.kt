/*
 * Draws a tappable share icon with the formatted share count beside it or below it. The debounced
 * click that calls onShareClick and the press effect sit on the outer Box, so a tap on either the
 * icon or the number counts. isHorizontal sets both child alignments and the axis of sharePadding.
 * When true, the icon sits at centre-start and the count at centre-end. When false, the icon sits
 * at top-centre and the count at bottom-centre.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R

object MyShareComponents {
    @Composable
    fun ShareStatus(
        shareCount: Int,
        onShareClick: () -> Unit,
        modifier: Modifier = Modifier,
        sharePadding: Dp = 40.dp,
        fontTextSize: TextUnit = 12.sp,
        isHorizontal: Boolean = true
    ) {
        val sharedNumStr = shareCount.toFormattedNumberString()
        Box(
            modifier = modifier
                .onClickWithDebounce { onShareClick() }
                .pressEffect(),
            contentAlignment = Alignment.TopStart
        ) {
            // The 14dp padding inside the 50dp size leaves 22dp for the drawable itself (50 −
            // 2×14).
            Image(
                painter = painterResource(R.drawable.ic_record_box_share),
                contentDescription = null,
                modifier = Modifier.size(50.dp).padding(14.dp)
                    .align(if (isHorizontal) Alignment.CenterStart else Alignment.TopCenter)
            )
            // sharePadding moves the count away from the icon along the layout axis. With the
            // default 40dp, the count starts just past the icon's drawn area, which ends at 14 +
            // 22 = 36dp.
            val shareContainerModifier = if (isHorizontal)
                Modifier.padding(start = sharePadding) else Modifier.padding(top = sharePadding)
            Box(
                modifier = shareContainerModifier
                    .align(if (isHorizontal) Alignment.CenterEnd else Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = sharedNumStr,
                    color = DynaColor.designColorA8,
                    fontSize = fontTextSize,
                )
            }
        }
    }
}
