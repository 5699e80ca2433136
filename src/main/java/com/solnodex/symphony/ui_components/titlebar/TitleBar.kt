/*
 * Draws a title bar of the theme's height below the status bar, with three constrained rows: a
 * center row held in the middle of the bar, a left row between the bar's start and the center row,
 * and a right row between the center row and the bar's end. Each slot goes through RenderElement,
 * which sends icon and text elements to their widgets, runs custom content, and throws on any
 * other element type. The style picks a light or dark TitleBarTheme, whose sizes, colors and text
 * styles feed every widget.
 */
package com.solnodex.symphony.ui_components.titlebar

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Row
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
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import coil3.compose.AsyncImage
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.ImageSource
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElementInterface
import com.solnodex.symphony.ui_components.titlebar.elements.CustomComposeElement
import com.solnodex.symphony.ui_components.titlebar.elements.IconElement
import com.solnodex.symphony.ui_components.titlebar.elements.TextElement
import com.solnodex.symphony.ui_components.titlebar.theme.TitleBarTheme
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle
import com.gyf.immersionbar.ImmersionBar
import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement
import timber.log.Timber

/*
* 标题栏：左侧区域、中间区域、右侧区域
* 未指定 centerSlot 时以 title 作为中间标题
 */

@Suppress ("LongParameterList")
/**
 * The center shows centerSlot if given, else a TextElement built from title if title is non-empty,
 * else nothing. A back icon appears only when leftSlot1 is null and showBackButton is true.
 * addTopPadding adds 10dp below the status bar inset.
 */
@Composable
fun TitleBar(
  modifier: Modifier = Modifier,
  title: String = "",
  leftSlot1: LeftSlotElement? = null,
  leftSlot2: LeftSlotElement? = null,
  centerSlot: CenterAreaElement? = null,
  rightSlot1: RightSlotElement? = null,
  rightSlot2: RightSlotElement? = null,
  style: TitleBarStyle = TitleBarStyle.Light,
  showBackButton: Boolean = true,
  onBackClick: (() -> Unit)? = null,
  addTopPadding: Boolean = false,
) {
  val theme: TitleBarTheme = when (style) {
    TitleBarStyle.Light -> TitleBarTheme.Light
    TitleBarStyle.Dark -> TitleBarTheme.Dark
  }
  // Null when no OnBackPressedDispatcherOwner is in the composition, and then the default back
  // click does nothing.
  val backDispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
  val context = LocalContext.current
  val density = LocalDensity.current
  // The pixel height is converted with the current density, and remember has no keys, so it is
  // read once while this composable stays in the composition and is not recomputed later.
  val statusBarHeight = remember { with(density) { ImmersionBar.getStatusBarHeight(context).toDp() } }
  Timber.d("statusBarHeight=$statusBarHeight (fixed)")
  // The two top paddings add up, so with a 24dp status bar and addTopPadding the bar starts 34dp
  // from the top. Horizontal theme spacing insets all three rows from the screen edges.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .padding(top = statusBarHeight)
      .padding(horizontal = (theme.elementSpacing).dp)
      .padding(top = if (addTopPadding) { 10.dp } else { 0.dp }),
    contentAlignment = Alignment.TopStart
  ) {
    ConstraintLayout(
      modifier = Modifier
        .fillMaxWidth()
        .height(theme.height.dp)
    ) {
      val (leftSlotArea, centerArea, rightSlotArea) = createRefs()

      // The width cap applies even to a plain title, and a long title then ellipsizes on one line.
      // Padding comes before widthIn, so the row can reach centerMaxWidth plus twice
      // elementSpacing, e.g. 194dp + 2 × 8dp = 210dp.
      val centerMaxWidth: Dp = centerSlot?.requiredWidth() ?: 194.dp

      Row(
        modifier = Modifier
          .constrainAs(centerArea) { centerRowConstraints() }
          .padding(horizontal = theme.elementSpacing.dp)
          .widthIn(max = centerMaxWidth),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
      ) {
        RenderElement(
          scope = this,
          theme = theme,
          tbei = centerSlot ?: if (title.isNotEmpty()) TextElement(title) else null,
          location = ElementLocation.CENTER,
        )
      }

      Row(
        modifier = Modifier
          .constrainAs(leftSlotArea) { leftRowConstraints(centerArea) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(theme.elementSpacing.dp)
      ) {
        // Left order is leftSlot1, then the back icon only if leftSlot1 is null, then leftSlot2,
        // so a given leftSlot1 replaces the back icon.
        RenderElement(this, theme, leftSlot1, ElementLocation.LEFT)
        if (leftSlot1 == null && showBackButton) {
          RenderElement(
            scope = this,
            theme = theme,
            tbei = IconElement.back({ _ ->
              if (onBackClick != null) {
                // A caller's onBackClick replaces the dispatcher call, so the dispatcher is not
                // invoked as well.
                onBackClick()
              } else {
                backDispatcher?.onBackPressed()
              }
            }),
            location = ElementLocation.LEFT
          )
        }
        RenderElement(this, theme, leftSlot2, ElementLocation.LEFT)
      }

      Row(
        modifier = Modifier.constrainAs(rightSlotArea) { rightRowConstraints(centerArea) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(theme.elementSpacing.dp)
      ) {
        // rightSlot2 comes first, so rightSlot1 sits at the bar's far end.
        RenderElement(this, theme, rightSlot2, ElementLocation.RIGHT)
        RenderElement(this, theme, rightSlot1, ElementLocation.RIGHT)
      }
    }
  }
}

/**
 * Null draws nothing. Icon and text widgets check isVisible themselves, while custom content is
 * checked here and then drawn inside the caller's RowScope.
 */
@Composable
internal fun RenderElement(
  scope: RowScope,
  theme: TitleBarTheme,
  tbei: TitleBarElementInterface?,
  location: ElementLocation,
) {
  when (tbei) {
    null -> return

    is IconElement -> {
      TitleBarIconWidget(theme, tbei, location)
    }

    is TextElement -> {
      TitleBarTextWidget(theme, tbei, location)
    }

    is CustomComposeElement -> {
      if (tbei.isVisible) {
        tbei.content(scope)
      }
    }

    else -> {
      // Any other implementation of TitleBarElementInterface ends composition with this exception.
      throw IllegalArgumentException("Unsupported element type: ${tbei::class.java}")
    }
  }
}

@Composable
private fun TitleBarIconWidget(theme: TitleBarTheme, element: IconElement, location: ElementLocation) {
  if (!element.isVisible) return
  // The click handler is given the View that hosts this composition.
  val anyV = LocalView.current
  val commonModifier = Modifier
    .size(theme.iconSize.dp)
    .onClickWithDebounce(enable = element.isEnabled) { element.onClick?.invoke(anyV) }
  // Any other image source draws nothing, so the slot takes no space.
  when (val imageSource = element.imageSource) {
    is ImageSource.PresetImage -> {
      Icon(
        modifier = commonModifier,
        painter = painterResource(imageSource.presetType.res),
        contentDescription = null,
        tint = colorResource(theme.iconTintRes)
      )
    }

    is ImageSource.CustomImage -> {
      AsyncImage(
        modifier = commonModifier,
        model = imageSource.data,
        contentDescription = element.contentDescription,
      )
    }

    else -> {}
  }
}

@Composable
private fun TitleBarTextWidget(theme: TitleBarTheme, element: TextElement, location: ElementLocation) {
  if (!element.isVisible) {
    return
  }
  // The same interaction source goes to clickable below, so pressing the row updates isPressed and
  // drives the alpha changes.
  val interactionSource = remember { MutableInteractionSource() }
  val isPressed by interactionSource.collectIsPressedAsState()

  val textColor: Color
  val modifier: Modifier
  when (element.style) {
    TextElement.TextStyle.TEXT -> {
      textColor = colorResource(
        if (element.isEnabled) {
          theme.textColorEnabledRes
        } else {
          theme.textColorDisabledRes
        }).copy(alpha = if (element.onClick == null || !isPressed) 1F else 0.6F)
      modifier = Modifier
    }

    TextElement.TextStyle.BUTTON -> {
      textColor = colorResource(
        if (element.isEnabled) { theme.buttonTextColorEnabledRes } else { theme.buttonTextColorDisabledRes }
      )
      // The disabled state wins over pressed: disabled gives 0.3 alpha, enabled and pressed gives
      // 0.6, otherwise the background is fully opaque.
      var backgroundColor: Color = DynaColor.designColorA1
      if (!element.isEnabled) {
        backgroundColor = backgroundColor.copy(alpha = 0.3f)
      } else if (isPressed) {
        backgroundColor = backgroundColor.copy(alpha = 0.6f)
      }
      // Padding comes after background, so the 20dp inset sits inside the colored 26dp-high
      // rounded box.
      modifier = Modifier
        .height(26.dp)
        .background(
          color = backgroundColor,
          shape = RoundedCornerShape(3.dp)
        )
        .padding(horizontal = 20.dp)
    }
  }

  // The button style beats location; for plain text the slot's location picks the center, left or
  // right style.
  val textStyle = when {
    element.style == TextElement.TextStyle.BUTTON -> theme.buttonTextStyle
    location == ElementLocation.CENTER -> theme.centerTitleStyle
    location == ElementLocation.LEFT -> theme.leftTextStyle
    location == ElementLocation.RIGHT -> theme.rightTextStyle
    /* Unreachable */ else -> theme.centerTitleStyle
  }

  val anyV = LocalView.current
  // Indication is null, so press feedback comes only from the alpha changes. Clickable comes
  // before then(modifier), so the button's background and padding are part of the tap area.
  Row(
    modifier = Modifier
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = element.isEnabled,
      ) { element.onClick?.invoke(anyV) }
      .then(modifier),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start
  ) {
    Text(
      text = element.text,
      modifier = Modifier,
      color = textColor,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = textStyle.toComposeTextStyle(),
    )
    // The optional trailing drawable is drawn after the text with its own colors, because the tint
    // is left unspecified.
    val drawableEnd = element.drawableEnd
    if (drawableEnd != null) {
      Icon(
        painter = painterResource(drawableEnd),
        contentDescription = null,
        tint = Color.Unspecified,
      )
    }
  }
}

// The three areas' constraints: the center row is centred in the bar, the left row spans from the
// bar's start to the center row (biased to the start), the right row from the center row to the
// bar's end (biased to the end).
private fun ConstrainScope.centerRowConstraints() {
  // The center row is centered on both axes, and the side rows depend on its edges.
  centerTo(parent)
}

private fun ConstrainScope.leftRowConstraints(centerArea: ConstrainedLayoutReference) {
  start.linkTo(parent.start)
  end.linkTo(centerArea.start)
  centerVerticallyTo(parent)
  // A bias of 0 pushes a left row narrower than its span to the bar's start, not to the middle of
  // the gap.
  horizontalBias = 0f
}

private fun ConstrainScope.rightRowConstraints(centerArea: ConstrainedLayoutReference) {
  end.linkTo(parent.end)
  start.linkTo(centerArea.end)
  centerVerticallyTo(parent)
  // A bias of 1 pushes the right row against the bar's end inside its span.
  horizontalBias = 1f
}
