/*
 * Shows a bottom sheet of tappable icon-and-label actions that can be closed by the sheet's own
 * gestures or by a custom horizontal or downward swipe. BottomActionDialog puts
 * BottomActionDialogContent inside a ModalBottomSheet, but only while visible is true. A tap on an
 * enabled item runs its onClick, starts hiding the sheet and calls onDismiss. The caller owns
 * visible, so the sheet stays composed until the caller sets it false. The content is a
 * fixed-height column: a drawn handle bar on top, then a row of items that either scrolls
 * horizontally or is centred.
 */
package com.solnodex.symphony.compose.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.gesture.horizontalSwipeDownDismissInput
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissVisual
import com.solnodex.common.base.gesture.rememberHorizontalSwipeDownDismissState
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomActionDialog(
    list: List<BottomActionDialogConfig>,
    visible: Boolean,
    sheetState: SheetState = rememberModalBottomSheetState(),
    scrollable: Boolean = true,
    scrimColor: Color = DynaColor.blackAlpha50,
    onDismiss: () -> Unit
) {
    // Remembered outside the visible check so it lasts across show and hide. It lets the click
    // callback launch the suspending sheetState.hide(), which a plain lambda cannot call directly.
    val sheetScope = rememberCoroutineScope()

    if (visible) {
        // Remembered only inside the visible branch, so the swipe state starts fresh each time the
        // sheet opens. The same state feeds the visual modifier on the sheet and the input
        // modifier on the inner Box, so one gesture drives both.
        val horizontalSwipeDismissState =
            rememberHorizontalSwipeDownDismissState(onDismiss = onDismiss)
        ModalBottomSheet(
            onDismissRequest = { onDismiss() },
            modifier = Modifier
                .fillMaxWidth()
                .horizontalSwipeDownDismissVisual(horizontalSwipeDismissState),
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 8.dp, topEnd = 8.dp
            ),
            containerColor = DynaColors.white,
            scrimColor = scrimColor,
            dragHandle = null,
            content = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalSwipeDownDismissInput(horizontalSwipeDismissState)
                ) {
                    // Order per tap: the action's onClick runs first, then hide() is launched
                    // without waiting for it, then onDismiss is called in the same click.
                    BottomActionDialogContent(
                        list = list,
                        scrollable = scrollable,
                        onItemClick = { action ->
                            action.onClick()
                            sheetScope.launch { sheetState.hide() }
                            onDismiss()
                        }
                    )
                }
            }
        )
    }
}

/**
 * With the default onItemClick only the action runs and nothing dismisses, so the content can also
 * be used outside a sheet.
 */
@Composable
fun BottomActionDialogContent(
    list: List<BottomActionDialogConfig>,
    scrollable: Boolean = true,
    onItemClick: (BottomActionDialogConfig) -> Unit = { it.onClick() }
) {
    // Fixed height: 12 + 4 + 24 = 40dp sits above the row, leaving 112dp for the 48dp icon, the
    // 8dp label padding and the label.
    Column(
        modifier = Modifier
            .height(152.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        // Stands in for the sheet's drag handle, which is turned off with dragHandle = null. The
        // bar is only drawn and has no gesture of its own.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .width(60.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(0.2.dp))
                .background(DynaColors.outline)
        )
        Spacer(modifier = Modifier.height(24.dp))

        // 水平滚动模式
        val shouldScroll = list.size != 1 && scrollable
        // Examples: one item never scrolls and is centred. Three items with scrollable false are
        // centred across the full width. An empty list with scrollable true gives an empty
        // scrolling row.
        val baseModifier = if (shouldScroll) {
            Modifier.horizontalScroll(rememberScrollState())
        } else {
            Modifier.fillMaxWidth()
        }
        // Center only has an effect with fillMaxWidth, because a scrolling row wraps its content,
        // so Start is used there.
        Row(
            modifier = baseModifier,
            horizontalArrangement = if (shouldScroll) Arrangement.Start else Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Each item is 88dp wide, so four items need 352dp of row width.
            list.forEach { action ->
                Column(
                    modifier = Modifier
                        .width(88.dp)
                        .wrapContentHeight()
                        .pressEffect(action.enable)
                        .onClickWithDebounce {
                            // Disabled items still take debounced clicks, but the clicks go only
                            // to onDisabledClick, and nothing happens when it is null.
                            if (action.enable) {
                                onItemClick(action)
                            } else {
                                action.onDisabledClick?.invoke()
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only the icon fades when disabled; the label stays readable on the white sheet.
                    Image(
                        painter = painterResource(action.icon),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp).alpha(if (action.enable) 1f else 0.3f)
                    )
                    // The label is 8dp below the icon and keeps the primary colour whether or not
                    // the item is enabled.
                    Text(
                        text = action.title,
                        modifier = Modifier.padding(top = 8.dp),
                        color = DynaColors.primary,
                        style = DynaTextStyles.bodySmall.composeStyle
                    )
                }
            }
        }
    }
}
