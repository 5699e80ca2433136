/*
 * Draws a single-line rounded button. AppButtonSize supplies its height, minimum width, corner
 * radius, padding, icon size and text style, and AppButtonVariant supplies its fill, border and
 * text colour. A debounced click handler routes taps to onClick or onDisableClick depending on
 * enabled. A private preview shows one filled medium button with an icon.
 */
package com.solnodex.symphony.ui_components.button

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle
import kotlin.ReplaceWith

/**
 * The ReplaceWith passes all eight parameters, in the same order, to DynaButton. An empty text
 * gives an icon-only button, and a null icon gives a text-only one.
 */
@Composable
@Deprecated(
    "已废弃，请迁移到 com.solnodex.common.ui.button.DynaButton",
    ReplaceWith(
        "DynaButton(text, onClick, modifier, icon, size, variant, enabled, onDisableClick)",
        "com.solnodex.common.ui.button.DynaButton",
    ),
)
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    size: AppButtonSize = AppButtonSize.Medium,
    variant: AppButtonVariant = AppButtonVariant.Filled,
    enabled: Boolean = true,
    onDisableClick: (() -> Unit)? = null,
) {
    // A variant without a background colour falls back to transparent, so the background modifier
    // can always be applied.
    val backgroundColor = variant.backgroundColor ?: DynaColor.transparent
    val borderColor = variant.borderColor
    // A 1dp border is drawn only when the variant defines a border colour.
    val borderStroke = borderColor?.let { BorderStroke(1.dp, it) }

    // A disabled button is not hidden; its icon, text, fill and border are all faded to 30%
    // because alpha precedes the drawing modifiers.
    val contentAlpha = if (enabled) {
        1f
    } else {
        0.30f
    }

    // Background and border follow the clip, so both take the rounded shape. Padding comes last,
    // so it insets only the icon and text.
    Row(
        modifier = modifier
            .height(size.height)
            .defaultMinSize(minWidth = size.minWidth)
            .alpha(contentAlpha)
            .onClickWithDebounce(
                onClick = remember(enabled, onClick, onDisableClick) {
                    {
                        // The click handler stays attached while disabled so onDisableClick can
                        // react; with no onDisableClick, a disabled tap does nothing. The lambda
                        // is rebuilt only when enabled or either callback changes.
                        if (enabled) {
                            onClick()
                        } else {
                            onDisableClick?.invoke()
                        }
                    }
                },
            )
            .pressEffect(enabled, false)
            .clip(RoundedCornerShape(size.cornerRadius))
            .background(backgroundColor)
            .then(
                borderStroke?.let {
                    // The border uses the clip's corner radius so its outline matches the clipped
                    // shape.
                    Modifier.border(it, RoundedCornerShape(size.cornerRadius))
                } ?: Modifier,
            )
            .padding(horizontal = size.horizontalPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon's end padding is dropped when there is no text, so an icon-only button stays
        // centred. Crop fills the square iconSize, cutting off the edges of a non-square painter.
        icon?.let {
            Image(
                painter = it,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = if (text.isNotEmpty()) size.iconPadding else 0.dp)
                    .size(size.iconSize),
                contentScale = ContentScale.Crop,
            )
        }

        // Text is kept to one line and ellipsized, because the Row's height is fixed by
        // size.height.
        if (text.isNotEmpty()) {
            Text(
                text = text,
                style = size.textStyle.toComposeTextStyle(),
                color = variant.contentColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun AppButtonPreview() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A platform drawable lets the preview run without app resources.
        val iconPainter = painterResource(android.R.drawable.ic_media_play)
        AppButton(
            text = "播放",
            onClick = {},
            icon = iconPainter,
            size = AppButtonSize.Medium,
            variant = AppButtonVariant.Filled,
            enabled = true,
        )
    }
}
