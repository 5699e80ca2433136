/*
 * Draws a title bar with left, center and right slots, placed below the status bar. Inside a
 * fixed-height ConstraintLayout, the center row is centered on the parent, and the left and right
 * rows are pinned to the start and end edges and vertically centered on the center row.
 * RenderElement sends each slot to the icon, text or custom-content renderer according to its
 * element type. The top padding is the ImmersionBar status bar height plus an optional 10dp.
 * rememberDynaTitleBarHeight reuses that same padding, so callers can reserve exactly the bar's
 * height.
 */
package com.solnodex.common.ui.titlebar

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.core.TitleBarElementInterface
import com.solnodex.common.ui.titlebar.elements.CustomComposeElement
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.lib.image.compose.DynaImageContent
import com.gyf.immersionbar.ImmersionBar
import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

@Composable
fun DynaTitleBar(
    modifier: Modifier = Modifier,
    title: String = "",
    leftSlot1: LeftAreaElement? = null,
    leftSlot2: LeftAreaElement? = null,
    centerSlot: CenterAreaElement? = null,
    rightSlot1: RightAreaElement? = null,
    rightSlot2: RightAreaElement? = null,
    style: DynaTitleBarStyle = DynaTitleBarStyle.Light,
    showBackButton: Boolean = true,
    onBackClick: (() -> Unit)? = null,
    withTopPadding: Boolean = false
) {
    // The theme is derived from the style on each composition and passed to every RenderElement
    // call.
    val theme = style.toTheme()

    // No back dispatcher owner may be provided here, so the dispatcher is nullable. The default
    // back button relies on it only when onBackClick is null.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val backDispatcher = backDispatcherOwner?.onBackPressedDispatcher
    val topPadding = rememberDynaTitleBarTopPadding(withTopPadding)

    // The top padding sits outside the fixed-height ConstraintLayout, so the total height is the
    // top padding plus DynaTitleBarConfig.height. The horizontal padding insets all three rows.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = topPadding)
            .padding(horizontal = DynaTitleBarConfig.elementSpacing)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(DynaTitleBarConfig.height)
        ) {
            // The center width cap comes from the center slot's requiredWidth when that is
            // non-null. Otherwise it is 202dp when both right slots exist and are visible, and
            // 290dp in every other case.
            val (leftRow, centerRow, rightRow) = createRefs()

            // center
            val centerMaxWidth = centerSlot?.requiredWidth() ?: if (
                rightSlot1?.isVisible == true && rightSlot2?.isVisible == true) {
                // 若两个 icon 都显示，那么最大宽度202dp
                202.dp
            } else {
                // For example, only rightSlot1 visible, or rightSlot2 present but hidden, gives
                // 290dp.
                290.dp
            }
            // The title text is used only when no center slot is given. An empty title with no
            // slot yields null, and nothing is drawn in the center.
            val centerAreaElement = centerSlot ?: if (title.isNotEmpty()) {
                TextElement(
                    _text = title,
                )
            } else {
                null
            }
            Row(
                modifier = Modifier
                    .constrainAs(centerRow) {
                        // Centering on the parent ignores the side row widths. The padding comes
                        // before widthIn, so the cap applies to the content, and the row can be up
                        // to the cap plus twice elementSpacing wide.
                        centerTo(parent)
                    }
                    .padding(horizontal = DynaTitleBarConfig.elementSpacing)
                    .widthIn(
                        max = centerMaxWidth
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Passing CENTER makes a plain text element use the title text style.
                RenderElement(
                    this@Row,
                    theme,
                    centerAreaElement,
                    ElementLocation.CENTER
                )
            }

            // left
            Row(
                modifier = Modifier
                    .constrainAs(leftRow) {
                        start.linkTo(parent.start)
                        // Vertically centering on the center row keeps the side rows aligned with
                        // the title, not just with the parent.
                        centerVerticallyTo(centerRow)
                    },
                horizontalArrangement = Arrangement.spacedBy(
                    DynaTitleBarConfig.elementSpacing
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // custom
                RenderElement(
                    this@Row,
                    theme,
                    leftSlot1,
                    ElementLocation.LEFT
                )
                // The default back icon appears only when leftSlot1 is absent and showBackButton
                // is true, so a custom leftSlot1 replaces it. leftSlot2 is still drawn after
                // either one.
                if (leftSlot1 == null && showBackButton) {
                    // default back icon
                    RenderElement(
                        this@Row,
                        theme,
                        IconElement.back({
                            // A caller-supplied onBackClick takes precedence over the system back
                            // dispatcher.
                            if (onBackClick != null) {
                                onBackClick()
                            } else {
                                // With no dispatcher owner in the composition, this tap does
                                // nothing.
                                backDispatcher?.onBackPressed()
                            }
                        }),
                        ElementLocation.LEFT
                    )
                }
                RenderElement(
                    this@Row,
                    theme,
                    leftSlot2,
                    ElementLocation.LEFT
                )
            }

            // right
            Row(
                modifier = Modifier
                    .constrainAs(rightRow) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(centerRow)
                    },
                horizontalArrangement = Arrangement.spacedBy(
                    DynaTitleBarConfig.elementSpacing
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // rightSlot2 is laid out before rightSlot1, so rightSlot1 ends up closest to the
                // end edge.
                RenderElement(
                    this@Row,
                    theme,
                    rightSlot2,
                    ElementLocation.RIGHT
                )
                RenderElement(
                    this@Row,
                    theme,
                    rightSlot1,
                    ElementLocation.RIGHT
                )
            }
        }
    }
}

/**
 * Draws nothing for a null element and otherwise dispatches on the element's runtime type. Icon
 * and text widgets check isVisible themselves, while custom content is checked here and invoked
 * with the caller's RowScope. Any other implementation of TitleBarElementInterface fails
 * composition with an IllegalStateException.
 */
@Composable
internal fun RenderElement(
    scope: RowScope,
    theme: DynaTitleBarTheme,
    element: TitleBarElementInterface?,
    loc: ElementLocation,
) {
    element ?: return
    when (element) {
        is IconElement -> TitleBarIconWidget(theme, element)
        is TextElement -> TitleBarTextWidget(theme, element, loc)
        is CustomComposeElement -> {
            if (element.isVisible) {
                element.content(scope)
            }
        }

        else -> {
            error("Unsupported element type: ${element::class.java}")
        }
    }
}

/**
 * Draws a fixed-size icon that is clickable only while the element is enabled, with no ripple. A
 * preset image is tinted with the theme icon color, and a custom image is drawn by
 * DynaImageContent with no tint.
 */
@Composable
private fun TitleBarIconWidget(
    dta: DynaTitleBarTheme,
    iconElement: IconElement
) {
    if (!iconElement.isVisible)
        return

    val view = LocalView.current
    val modifier = Modifier.size(DynaTitleBarConfig.iconSize)
    // The interaction source is remembered so that it survives recomposition. Passing a null
    // indication removes the press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val wrappedModifier = modifier.clickable(
        interactionSource = interactionSource,
        enabled = iconElement.isEnabled,
        indication = null
    ) {
        // The click hands the host View to the element's optional callback. A null callback makes
        // an enabled tap do nothing.
        iconElement.onClick?.invoke(view)
    }

    when (val imageSource = iconElement.imageSource) {
        is ImageSource.PresetImage -> {
            Icon(
                painter = painterResource(id = imageSource.presetType.res),
                contentDescription = iconElement.contentDescription,
                modifier = wrappedModifier,
                tint = colorResource(dta.iconTintRes)
            )
        }

        is ImageSource.CustomImage -> {
            DynaImageContent(
                model = imageSource.data,
                modifier = wrappedModifier,
                contentDescription = iconElement.contentDescription
            )
        }
    }
}

/**
 * Draws a one-line, ellipsized text that may have a trailing drawable. BUTTON style adds a 24dp
 * rounded background chip with a pressed overlay, and TEXT style dims to 60% alpha while pressed.
 */
@Composable
private fun TitleBarTextWidget(
    dta: DynaTitleBarTheme,
    te: TextElement,
    loc: ElementLocation
) {
    if (!te.isVisible)
        return

    val interactionSource = remember { MutableInteractionSource() }
    // The press state comes from the same interaction source that the clickable modifier below
    // uses, so it reflects real taps on this widget.
    val isPressed by interactionSource.collectIsPressedAsState()

    var modifier: Modifier = Modifier
    // Each branch returns the text color. The BUTTON branch also builds the chip background
    // modifier as a side effect.
    val textColor = when (te.style) {
        TextElement.TextStyle.BUTTON -> {
            val textColor = colorResource(
                if (te.isEnabled) dta.buttonTextColorEnabledRes else dta.buttonTextColorDisabledRes
            )
            val bgColor = colorResource(
                if (te.isEnabled) dta.buttonBgColorRes else dta.buttonBgDisabledColorRes,
            )
            var pressedModifier: Modifier = Modifier
            // The overlay is chained after the base background, so it draws on top of it while
            // pressed.
            if (isPressed) {
                pressedModifier = Modifier.background(
                    colorResource(dta.buttonBgPressedOverlayColorRes),
                    RoundedCornerShape(2.dp)
                )
            }
            // The chip is 24dp tall. Because the backgrounds come before the padding, they fill
            // the padded area as well as the text.
            modifier = modifier
                .height(24.dp)
                .background(
                    bgColor,
                    RoundedCornerShape(2.dp)
                )
                .then(pressedModifier)
                .padding(horizontal = 20.dp)
            textColor
        }

        TextElement.TextStyle.TEXT -> {
            val textColor = colorResource(
                if (te.isEnabled) dta.textColorEnabledRes else dta.textColorDisabledRes
            )
            // Dimming needs both a non-null onClick and a press. Presses register only when the
            // element is enabled, since the clickable below is disabled otherwise.
            textColor.copy(alpha = if (te.onClick != null && isPressed) 0.6f else 1.0f)
        }
    }
    // BUTTON style wins regardless of location. Other text uses the title style in the center and
    // the edit-mode style on the sides.
    val dynaTextStyle = when {
        te.style == TextElement.TextStyle.BUTTON -> DynaTitleBarConfig.buttonTextStyle
        loc == ElementLocation.CENTER -> DynaTitleBarConfig.titleTextStyle
        else -> DynaTitleBarConfig.editModeTextStyle
    }

    val view = LocalView.current
    // The clickable is placed before the chip modifier, so the tap area covers the background and
    // padding. It is active whenever the element is enabled, even with a null onClick.
    modifier = Modifier.clickable(
        interactionSource = interactionSource,
        enabled = te.isEnabled,
        indication = null
    ) {
        te.onClick?.invoke(view)
    }.then(modifier)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = te.getText(),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = dynaTextStyle.toComposeTextStyle()
        )
        // The trailing drawable is drawn with Color.Unspecified, which keeps its own colors
        // instead of the text color.
        if (te.drawableEnd != null) {
            Icon(
                painter = painterResource(id = te.drawableEnd),
                tint = Color.Unspecified,
                contentDescription = null,
            )
        }
    }
}

/**
 * 私有方法：内部使用
 */
@Composable
private fun rememberDynaTitleBarStatusBarHeight(): Dp {
    val context = LocalContext.current
    val density = LocalDensity.current
    // ImmersionBar returns the status bar height in pixels. It is converted to dp with the current
    // density and cached until the context or density changes.
    return remember(context, density) {
        with(density) {
            ImmersionBar.getStatusBarHeight(context).toDp()
        }
    }
}

@Composable
private fun rememberDynaTitleBarTopPadding(withTopPadding: Boolean): Dp {
    val statusBarHeight = rememberDynaTitleBarStatusBarHeight()
    // withTopPadding adds a flat 10dp below the status bar height.
    val extraTopPadding = if (withTopPadding) 10.dp else 0.dp
    return statusBarHeight + extraTopPadding
}

/**
 * 获取 DynaTitleBar 在当前设备上的总高度
 *
 * @param withTopPadding 是否包含额外的顶部间距（默认 false）
 * @return TitleBar 的总高度（Dp）
 */
@Composable
fun rememberDynaTitleBarHeight(withTopPadding: Boolean = false): Dp {
    // This uses the same top padding function as DynaTitleBar, so the reported height matches the
    // drawn bar.
    val topPadding = rememberDynaTitleBarTopPadding(withTopPadding)
    return topPadding + DynaTitleBarConfig.height
}
