/*
 * A scrollable Compose demo screen that renders DynaButton and DynaCircleButton in every variant,
 * size, icon and disabled combination the page chooses, followed by a spacing pair and a text note
 * on press feedback. The screen is one Column. SectionTitle, VariantRow and SizeRow give the
 * labels a consistent look. Buttons with a real action call DynaToast.show so each tap gives
 * visible feedback; the rest pass an empty lambda.
 */
package com.solnodex.common.ui.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.R
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.button.DynaCircleButton
import com.solnodex.common.ui.button.DynaCircleButtonSize
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.toast.DynaToast

/**
 * 按钮测试页，展示 DynaButton 与 DynaCircleButton 公用组件的样板用法
 */
@Composable
fun DynaButtonTestScreen() {
    // Remembered so the scroll position survives recomposition; verticalScroll below reads and
    // updates it.
    val scrollState = rememberScrollState()

    // Modifier order matters: background comes before verticalScroll so the colour fills the
    // viewport, and padding comes after it so the 16dp inset scrolls with the content.
    // spacedBy(24.dp) puts a gap between every child, Spacers included. Each 8dp Spacer therefore
    // separates sections by 24 + 8 + 24 = 56dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.surfaceBg)
            .verticalScroll(scrollState)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text("DynaButton 组件测试", color = DynaColors.primary, fontSize = 22.sp)

        SectionTitle("按钮变体 (Variant)")
        // onClick is passed positionally as an empty lambda. Only variant changes here, so the
        // size is whatever DynaButton defaults to.
        VariantRow("Filled (实心)") {
            DynaButton("Filled", {}, variant = DynaButtonVariant.Filled)
        }
        VariantRow("FilledGray (灰色)") {
            DynaButton("FilledGray", {}, variant = DynaButtonVariant.FilledGray)
        }
        VariantRow("Outline (空心)") {
            DynaButton("Outline", {}, variant = DynaButtonVariant.Outline)
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("按钮尺寸 (Size)")
        // The dp figures in these labels are plain text and are not read from DynaButtonSize. If
        // the sizes change, the labels must be edited by hand.
        SizeRow("Large (52dp)") {
            DynaButton("Large", {}, size = DynaButtonSize.Large)
        }
        SizeRow("Medium (40dp)") {
            DynaButton("Medium", {}, size = DynaButtonSize.Medium)
        }
        SizeRow("Small (24dp, min 64dp)") {
            DynaButton("Small", {}, size = DynaButtonSize.Small)
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("带图标按钮")
        // DynaButtonSize.buttonSpacing sets the horizontal gap for every button row on this
        // screen, so changing it changes all of them together.
        Row(horizontalArrangement = Arrangement.spacedBy(DynaButtonSize.buttonSpacing), verticalAlignment = Alignment.CenterVertically) {
            // Each of the three buttons pairs a different size with a different variant, so this
            // one row covers all three of each.
            DynaButton(
                "播放",
                { DynaToast.show("播放点击") },
                icon = painterResource(R.drawable.common_ui_ic_test_icon),
                size = DynaButtonSize.Large,
                variant = DynaButtonVariant.Filled
            )
            DynaButton(
                "收藏",
                { DynaToast.show("收藏点击") },
                icon = painterResource(R.drawable.common_ui_ic_test_icon),
                size = DynaButtonSize.Medium,
                variant = DynaButtonVariant.FilledGray
            )
            DynaButton(
                "分享",
                { DynaToast.show("分享点击") },
                icon = painterResource(R.drawable.common_ui_ic_test_icon),
                size = DynaButtonSize.Small,
                variant = DynaButtonVariant.Outline
            )
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("禁用状态 (30% 透明度)")
        Row(horizontalArrangement = Arrangement.spacedBy(DynaButtonSize.buttonSpacing), verticalAlignment = Alignment.CenterVertically) {
            // The toast is attached to onDisabledClick, not onClick. Any feedback from tapping a
            // disabled button comes only through that callback, and whether it fires depends on
            // DynaButton. The "30%" in the section title is only label text.
            DynaButton("禁用", {}, variant = DynaButtonVariant.Filled, enabled = false, onDisabledClick = {
                DynaToast.show("禁用按钮被点击")
            })
            DynaButton("禁用", {}, variant = DynaButtonVariant.FilledGray, enabled = false, onDisabledClick = {
                DynaToast.show("禁用灰色按钮被点击")
            })
            DynaButton("禁用", {}, variant = DynaButtonVariant.Outline, enabled = false, onDisabledClick = {
                DynaToast.show("禁用空心按钮被点击")
            })
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("圆形按钮 (DynaCircleButton)")
        // Alignment.Top keeps the three columns level at their tops even though the circles differ
        // in size. Each caption therefore starts right under its own button.
        Row(
            horizontalArrangement = Arrangement.spacedBy(DynaButtonSize.buttonSpacing),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DynaCircleButton(
                    painter = painterResource(R.drawable.common_ui_ic_test_icon),
                    onClick = { DynaToast.show("小圆形按钮点击") },
                    circleButtonSize = DynaCircleButtonSize.Small
                )
                Spacer(Modifier.height(4.dp))
                // The "\n" splits the caption into two lines, name then size; the size is text
                // only and is not read from DynaCircleButtonSize.
                Text("Small\n32dp", color = DynaColors.tertiary, fontSize = 10.sp)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DynaCircleButton(
                    painter = painterResource(R.drawable.common_ui_ic_test_icon),
                    onClick = { DynaToast.show("中圆形按钮点击") },
                    circleButtonSize = DynaCircleButtonSize.Medium
                )
                Spacer(Modifier.height(4.dp))
                Text("Medium\n44dp", color = DynaColors.tertiary, fontSize = 10.sp)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DynaCircleButton(
                    painter = painterResource(R.drawable.common_ui_ic_test_icon),
                    onClick = { DynaToast.show("大圆形按钮点击") },
                    circleButtonSize = DynaCircleButtonSize.Large
                )
                Spacer(Modifier.height(4.dp))
                Text("Large\n48dp", color = DynaColors.tertiary, fontSize = 10.sp)
            }
        }

        // 圆形按钮禁用状态
        Spacer(Modifier.height(8.dp))
        Text("禁用状态:", color = DynaColors.secondary, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(DynaButtonSize.buttonSpacing), verticalAlignment = Alignment.CenterVertically) {
            // No onDisabledClick-style callback is passed and onClick is empty, so taps on these
            // disabled circles produce no toast from this screen.
            DynaCircleButton(painter = painterResource(R.drawable.common_ui_ic_test_icon), onClick = {}, enabled = false, circleButtonSize = DynaCircleButtonSize.Small)
            DynaCircleButton(painter = painterResource(R.drawable.common_ui_ic_test_icon), onClick = {}, enabled = false, circleButtonSize = DynaCircleButtonSize.Medium)
            DynaCircleButton(painter = painterResource(R.drawable.common_ui_ic_test_icon), onClick = {}, enabled = false, circleButtonSize = DynaCircleButtonSize.Large)
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("按钮组合间距 (12dp)")
        Row(horizontalArrangement = Arrangement.spacedBy(DynaButtonSize.buttonSpacing), verticalAlignment = Alignment.CenterVertically) {
            // Declaration order sets the visual order: the gray cancel button sits left of the
            // filled confirm button, with buttonSpacing between them. The "12dp" in the section
            // title is only text.
            DynaButton("取消", { DynaToast.show("取消") }, variant = DynaButtonVariant.FilledGray)
            DynaButton("确认", { DynaToast.show("确认") }, variant = DynaButtonVariant.Filled)
        }

        Spacer(Modifier.height(8.dp))
        SectionTitle("点击态测试说明")
        // The three bullet lines are joined with "+" into one string. lineHeight 18sp is 1.5 times
        // the 12sp font size, which keeps the lines apart.
        Text(
            "• 实心/灰色按钮: 点击时添加 #01050D 8% 遮罩\n" +
                    "• 空心按钮: 点击时添加 #E65245 8% 遮罩\n" +
                    "• 按住按钮可查看点击效果",
            color = DynaColors.secondary,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )

        // Leaves room at the bottom. Together with the 24dp spacedBy gap before it and the 16dp
        // bottom padding, the last text ends 72dp above the content end.
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * The 4dp vertical padding adds to the Column's 24dp spacing, so a title's text sits 28dp from its
 * neighbours.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(vertical = 4.dp),
        color = DynaColors.primary,
        fontSize = 16.sp
    )
}

/**
 * SpaceBetween pins the label to the left edge and the button supplied in content to the right
 * edge, across the full width. content is called inside the Row, so whatever it emits becomes the
 * Row's second child.
 */
@Composable
private fun VariantRow(label: String, content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = DynaColors.secondary, fontSize = 14.sp)
        content()
    }
}

/**
 * Same layout as VariantRow. Because the two are kept separate, a style change to one does not
 * reach the other.
 */
@Composable
private fun SizeRow(label: String, content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = DynaColors.secondary, fontSize = 14.sp)
        content()
    }
}
