/*
 * Draws a one-line section title in a fixed 44dp column and draws nothing when the title is null
 * or empty. When a click callback is given, that one condition both attaches a debounced click
 * handler to the title row and adds a trailing arrow icon.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R

@Composable
fun CrateDiggingModuleTitleComponent(
    title: String?,
    horizontalPadding: Dp = 20.dp,
    onClick: (() -> Unit)? = null,
) {
    // The early return emits no layout at all, so no 44dp gap is reserved for a missing title.
    if (title.isNullOrEmpty()) return

    val baseModifier = Modifier
    // The click handler is attached only when a callback exists; otherwise the row gets the bare
    // Modifier and stays non-interactive.
    val clickableModifier = if (onClick != null) {
        baseModifier.onClickWithDebounce(enable = true, onClick = onClick)
    } else {
        baseModifier
    }

    Column(
        modifier = Modifier.height(44.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 12f and 4f weights split the height the row leaves free in the 44dp column. For
        // example, a 28dp row leaves 16dp, which gives 12dp above and 4dp below.
        Spacer(Modifier.weight(12f))
        // The padding comes before the clickable modifier, so the click area sits inside the
        // horizontal padding.
        Row(
            modifier = Modifier
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
                .then(clickableModifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = baseModifier.weight(1f, fill = false),
                color = DynaColors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.headerLarge.composeStyle,
            )
            // This is the same null check as the click modifier, so the arrow appears only on
            // tappable titles.
            if (onClick != null) {
                Spacer(baseModifier.width(4.dp))
                // Untinted arrow icon
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right_crate_digging_tab),
                    tint = null,
                    contentDescription = null,
                    modifier = baseModifier
                        .size(width = 12.dp, height = 20.dp)
                        .align(Alignment.CenterVertically),
                )
            }
        }
        Spacer(Modifier.weight(4f))
    }
}
