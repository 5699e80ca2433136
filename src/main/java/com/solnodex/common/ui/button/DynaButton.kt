/*
 * Draws two tap targets in Compose: a rounded button with an optional icon and text, styled by a
 * size and a variant, and a round icon-only button styled by DynaCircleButtonStyle. Both remember
 * an interaction source and paint an overlay while it reports a press. Clicking stays enabled even
 * when the button is disabled, so a tap on a disabled button goes to the optional disabled
 * callback instead of the main one. Disabled state is shown only by lowering the alpha of the
 * whole box.
 */
package com.solnodex.common.ui.button

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.toComposeTextStyle

/**
 * Button with an optional leading icon and single-line text.
 * When disabled, clicks are forwarded to [onDisabledClick] instead of [onClick].
 */
@Composable
fun DynaButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    size: DynaButtonSize = DynaButtonSize.Medium,
    variant: DynaButtonVariant = DynaButtonVariant.Filled,
    enabled: Boolean = true,
    onDisabledClick: (() -> Unit)? = null
) {
    // Remembered so the same source survives recomposition; the clickable below reports presses
    // into it, and isPressed recomposes on press and release.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // A variant with no background colour falls back to transparent, so only its border, if any,
    // and its content show.
    val backgroundColor = variant.backgroundColor ?: DynaColors.transparent
    val borderColor = variant.borderColor

    val cornerRadius = size.cornerRadius
    val height = size.height
    val minWidth = size.minWidth
    val horizontalPadding = size.horizontalPadding

    // Alpha is applied to the whole box, so the background, border and content fade together.
    val contentAlpha = if (enabled) 1f else DynaButtonVariant.disabledAlpha
    val boxShape = RoundedCornerShape(cornerRadius)
    val border = borderColor?.let { BorderStroke(1.dp, it) }

    // Clipping before the background and overlay keeps both fills inside the rounded shape, and
    // padding comes last so the overlay also covers the padded edge. A min width of zero skips
    // defaultMinSize. There is no ripple, and a disabled tap with no onDisabledClick does nothing.
    val boxModifier = modifier
        .height(height)
        .then(if (minWidth > 0.dp) Modifier.defaultMinSize(minWidth = minWidth) else Modifier)
        .alpha(contentAlpha)
        .clip(boxShape)
        .background(backgroundColor)
        .then(border?.let { Modifier.border(it, boxShape) } ?: Modifier)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClick = { if (enabled) onClick() else onDisabledClick?.invoke() }
        )
        .then(if (isPressed && enabled) Modifier.background(variant.pressedOverlay) else Modifier)
        .padding(horizontal = horizontalPadding)

    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spacer only appears when there is also text, so a lone icon or lone text stays
            // centred with no extra gap.
            icon?.let { painter ->
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize),
                    tint = variant.contentColor
                )
                if (text.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(size.iconPadding))
                }
            }
            if (text.isNotEmpty()) {
                // Kept to one line that ends in an ellipsis, so a long label never grows the
                // fixed-height box.
                Text(
                    text = text,
                    color = variant.contentColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = size.textStyle.toComposeTextStyle()
                )
            }
        }
    }
}

/**
 * Circle-styled button for icon-only actions.
 */
@Composable
fun DynaCircleButton(
    painter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    circleButtonSize: DynaCircleButtonSize = DynaCircleButtonSize.Medium,
    enabled: Boolean = true,
    onDisabledClick: (() -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val contentAlpha = if (enabled) 1f else DynaCircleButtonStyle.disabledAlpha

    // Same modifier order and click routing as DynaButton, but with a fixed circle and colours
    // taken from DynaCircleButtonStyle, so only the size varies between calls.
    val boxModifier = modifier
        .size(circleButtonSize.buttonSize)
        .alpha(contentAlpha)
        .clip(CircleShape)
        .background(DynaCircleButtonStyle.backgroundColor)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClick = { if (enabled) onClick() else onDisabledClick?.invoke() }
        )
        .then(if (isPressed && enabled) Modifier.background(DynaCircleButtonStyle.pressedOverlay) else Modifier)

    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(circleButtonSize.iconSize),
            tint = DynaCircleButtonStyle.iconTint
        )
    }
}
