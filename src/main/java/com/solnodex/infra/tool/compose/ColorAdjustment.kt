package com.solnodex.infra.tool.compose

import androidx.compose.ui.Modifier

/**
 * 对 [Modifier] 所在容器进行颜色调整。
 *
 * 融合了饱和度调整和亮度调节功能：
 * - saturation: 范围 0-∞，1.0 保持不变，< 1.0 降低饱和度，> 1.0 增强饱和度
 * - brightness: 范围 0-∞，1.0 保持不变，< 1.0 变暗，> 1.0 变亮
 */
fun Modifier.colorAdjustment(
    saturation: Float = 1.0f,
    brightness: Float = 1.0f,
) = this then ColorAdjustmentElement(saturation, brightness)
