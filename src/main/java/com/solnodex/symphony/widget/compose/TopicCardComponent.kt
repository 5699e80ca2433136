/*
 * Renders a clickable topic card in which a cover image fills a rounded box of fixed 160dp height.
 * A column anchored at the lower-left is drawn over the image and holds an optional label chip, a
 * single-line title prefixed with "#", and an optional description. TopicWidthType chooses whether
 * the card fills its parent or uses a fixed width. While the image loads, or if it fails, a plain
 * box in the given color shows instead. A preview composable feeds sample values through the same
 * function.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.symphony.note.topic.ui.AdaptiveContentScale

/**
 * TopicCard - 话题卡片组件
 *
 * 设计规范：
 * - **交互逻辑**：整张卡片可点击。
 * - **尺寸策略**：
 * - `Fixed`: 固定宽度 346dp。
 * - `Adaptive`: 自适应流式，填充父容器 (Feed Flow)。
 * - 高度固定 160dp。
 *
 * @param title 话题标题
 * @param coverPath 封面图片路径
 * @param widthType 宽度策略 (默认 Adaptive)
 * @param label 用户补充标识 (Optional Custom Label) Chip
 * @param description 话题描述 Optional
 * @param onTopicClick 点击回调 (Action)
 * @param modifier Modifier
 */
@Composable
fun TopicCard(
    modifier: Modifier = Modifier,
    widthType: TopicWidthType = TopicWidthType.Adaptive,
    fixedWidth: Dp = 346.dp,
    coverPath: String?,
    placeholderColor: Color = DynaColor.color989898,
    errorColor: Color = DynaColor.color989898,
    radius: Dp = 8.dp,
    label: String? = null,
    labelStyle: TextStyle = DynaTextStyles.labelMedium.composeStyle.copy(color = DynaColors.white95),
    labelBgColor: Color = DynaColors.brand1,
    labelRaidus: Dp = 2.dp,
    title: String,
    descStyle: TextStyle = DynaTextStyles.titleMedium.composeStyle.copy(color = DynaColors.white95),
    description: String? = null,
    descTextStyle: TextStyle = DynaTextStyles.bodySmall.composeStyle.copy(color = DynaColors.white70),
    onTopicClick: () -> Unit = {},
) {
    // 1. 尺寸策略适配 (Width & Height)
    // 高度：统一 160dp
    // 宽度：根据 widthType 分流
    val widthSizeModifier = when (widthType) {
        // Adaptive takes all the width the parent offers, so fixedWidth is ignored in this branch.
        TopicWidthType.Adaptive -> Modifier.fillMaxWidth()
        // Fixed uses fixedWidth, which is 346dp unless the caller passes another value.
        TopicWidthType.Fixed -> Modifier.width(fixedWidth)
    }
    // Modifiers apply from the outside in, so the caller's modifier wraps the sized box. In the
    // preview, padding(16.dp) comes before height(160.dp), so the card stays 160dp tall and the
    // whole slot is 192dp. The clip rounds the cover's corners by radius. BottomStart pins the
    // text column to the lower-left.
    Box(
        modifier = modifier
            .then(widthSizeModifier)
            .height(160.dp)
            .clip(RoundedCornerShape(radius))
            .onClickWithDebounceFix(enable = true, onClick = { onTopicClick() }),
        contentAlignment = Alignment.BottomStart,
    ) {
        // The image is emitted first, so it paints beneath the text column. matchParentSize makes
        // it take the box's size without taking part in measuring that size.
        DynaImageSubcomposeContent(
            model = coverPath,
            modifier = Modifier.matchParentSize(),
            contentScale = AdaptiveContentScale,
            contentDescription = "",
            loadingContent = {
                Box(Modifier.matchParentSize().background(placeholderColor))
            },
            errorContent = {
                Box(Modifier.matchParentSize().background(errorColor))
            },
        )
        // ---------------------------------------------------
        // Layer 2: 内容层 (Content)
        // ---------------------------------------------------
        Column(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 文字单行显示，超出部分以省略号截断
            if (!label.isNullOrEmpty()) {
                // This chip is only as wide as the label plus its padding, not the full column. It
                // is skipped for both null and empty labels.
                Box(
                    modifier = Modifier
                        .background(labelBgColor, RoundedCornerShape(labelRaidus)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The uneven 1.5dp top and 2.5dp bottom padding sit inside the chip
                    // background, with 8dp on each side.
                    Text(
                        text = label,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .padding(top = 1.5.dp, bottom = 2.5.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = labelStyle,
                    )
                }
            }
            // The 4dp top gap is measured from the chip, or from the top of the column when no
            // label is shown.
            Row(
                modifier = Modifier.padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Because the "#" is a separate Text measured first in the Row, it keeps its width
                // and is never replaced by the ellipsis.
                Text(
                    text = "#",
                    style = descStyle,
                )
                // The title gets the width left after the "#" and the 2dp gap, and long titles end
                // in an ellipsis on one line.
                Text(
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .align(Alignment.CenterVertically),
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = descStyle,
                )
            }
            // A null or empty description drops the whole line, including its 4dp top padding.
            if (!description.isNullOrEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = description,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = descTextStyle,
                )
            }
        }
    }
}

/**
 * The preview uses Adaptive width with a label and a description, so every optional part of the
 * card is drawn.
 */
@Preview
@Composable
fun TopicCardPreview() {
    // Light gray and translucent black make the loading state and the error state easy to tell
    // apart in the preview.
    TopicCard(
        modifier = Modifier.padding(16.dp),
        widthType = TopicWidthType.Adaptive,
        title = "这是一个窄图测试话题卡片，验证居中裁剪效果",
        coverPath = "https://pic1.images.example/20251226/7c/t1/12603a9b3e93499fac47467cf23aa5b2.jpg",
        label = "有奖话题",
        description = "活动时间 2025年7月8日 - 2025年7月10日",
        placeholderColor = Color.LightGray,
        errorColor = Color.Black.copy(alpha = 0.6f)
    )
}
