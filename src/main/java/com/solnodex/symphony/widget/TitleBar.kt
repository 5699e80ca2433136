/*
 * Draws a fixed-height Compose title bar with a centered single-line title, a back icon at the
 * left and a row of action icons at the right. A ConstraintLayout places the title first; the back
 * icon and the action row are then centered vertically against the title's top and bottom. A back
 * tap runs the caller's onBackClick when given, else the activity's OnBackPressedDispatcher.
 */
package com.solnodex.symphony.widget

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce

/**
 * 标题栏
 *
 * @param title 标题文本
 * @param modifier 修饰符
 * @param style 样式：Dark（深色，用于浅色背景）或 Light（浅色，用于深色背景）
 * @param onBackClick 返回按钮点击事件，为空时交由系统返回处理
 * @param actions 右侧操作列表
 */
@Composable
fun TitleBar(
    title: String = "",
    modifier: Modifier = Modifier,
    style: TitleBarStyle = TitleBarStyle.Dark,
    onBackClick: (() -> Unit)? = null,
    actions: List<TitleBarAction> = emptyList()
) {
    val titleColor = when (style) {
        TitleBarStyle.Dark -> DynaColor.designColorA1
        TitleBarStyle.Light -> Color.White
    }

    // Every icon reuses the title color, so the title, back icon and actions always share one tint
    // per style.
    val iconTint = titleColor
    // The back drawable is picked by the same style, keeping it paired with the tint.
    val backIcon = when (style) {
        TitleBarStyle.Dark -> R.drawable.icon_back_dark
        TitleBarStyle.Light -> R.drawable.icon_back_light
    }
    // With no dispatcher owner in the composition this is null, and the fallback back press then
    // does nothing.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val onBackPressedDispatcher = backDispatcherOwner?.onBackPressedDispatcher
    // Of the 98dp height, 59dp is top padding, leaving 39dp for the title row.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(98.dp)
            .padding(top = 59.dp)
    ) {
        val (backButton, titleText, actionButtons) = createRefs()
        Text(
            text = title,
            modifier = Modifier.constrainAs(titleText) {
                // The 95dp margins on both sides keep the title centered on the full width
                // whatever icons are shown. The text width is the parent width minus 190dp, so on
                // a 360dp screen 170dp remains, and longer titles end in an ellipsis.
                start.linkTo(parent.start, margin = 95.dp)
                end.linkTo(parent.end, margin = 95.dp)
                top.linkTo(parent.top, margin = 9.dp)
                width = Dimension.fillToConstraints

            },
            color = titleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Icon(
            painter = painterResource(id = backIcon),
            contentDescription = "返回",
            modifier = Modifier
                .size(30.dp)
                .constrainAs(backButton) {
                    start.linkTo(parent.start, margin = 20.dp)
                    // The icon is centered between a point 4dp below the title top and the title
                    // bottom, so it sits slightly lower than the action row.
                    top.linkTo(titleText.top, margin = 4.dp)
                    bottom.linkTo(titleText.bottom)
                }
                .onClickWithDebounce (onClick = {
                    if (onBackClick != null) {
                        onBackClick()
                    } else {
                       onBackPressedDispatcher?.onBackPressed()
                    }
                }),
            tint = iconTint,
        )

        // 右侧按钮列表
        Row(
            modifier = Modifier.constrainAs(actionButtons) {
                // The row is right-aligned 20dp from the edge and centered on the title line.
                end.linkTo(parent.end, margin = 20.dp)
                top.linkTo(titleText.top)
                bottom.linkTo(titleText.bottom)
            },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Icons appear left to right in list order, 24dp each with 6dp between them; an empty
            // list leaves the row empty.
            actions.forEach { action ->
                Icon(
                    painter = painterResource(id = action.iconResId),
                    contentDescription = action.contentDescription,
                    modifier = Modifier
                        .size(24.dp)
                        .onClickWithDebounce(enable = true, onClick = { action.onClick() }),
                    tint = iconTint,
                )
            }
        }
    }
}
