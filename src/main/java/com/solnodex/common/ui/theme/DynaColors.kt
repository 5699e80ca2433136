package com.solnodex.common.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import splitties.init.appCtx

/**
 * Compose Color objects for UI definitions
 * These are resolved once from color resources defined in DynaColorRes
 */
@Suppress("unused")
object DynaColors {

    // ===== Background colors - 背景类 =====

    /** Surface background - 主背景 */
    val surfaceBg: Color = resToColor(DynaColorRes.surfaceBg, 0xFFFFFFFF)

    /** Surface background 1 - 次级背景 */
    val surfaceBg1: Color = resToColor(DynaColorRes.surfaceBg1, 0xFFF2F4F7)

    /** Container color - 卡片/容器背景 */
    val container: Color = resToColor(DynaColorRes.container, 0xFFF2F4F7)

    /** Container dim - 弱强调容器背景 */
    val containerDim: Color = resToColor(DynaColorRes.containerDim, 0xFFFFFFFF)

    /** Container dim 1 - 弱强调容器背景1 */
    val containerDim1: Color = resToColor(DynaColorRes.containerDim1, 0x1F7B859A)

    /** Frame - 边框 */
    val frame: Color = resToColor(DynaColorRes.frame, 0x1F717680)

    /** Frame dim - 强调边框 */
    val frameDim: Color = resToColor(DynaColorRes.frameDim, 0x99FFFFFF)

    // ===== Theme colors - 主题色 =====

    /** Primary theme color - 主题色 0xFF000000黑色 */
    val primary: Color = resToColor(DynaColorRes.primary, 0xFF000000)

    /** On primary color - 主题色上文字颜色 */
    val onPrimary: Color = resToColor(DynaColorRes.onPrimary, 0xFFFFFFFF)

    /** Secondary theme color - 次级主题色 */
    val secondary: Color = resToColor(DynaColorRes.secondary, 0xBF01050D)

    /** On secondary color - 次级主题色上文字颜色 */
    val onSecondary: Color = resToColor(DynaColorRes.onSecondary, 0xFFFFFFFF)

    // ===== Caption colors - 描述文本色 =====

    /** Tertiary - 三级描述色 */
    val tertiary: Color = resToColor(DynaColorRes.tertiary, 0x8001050D)

    /** Quaternary - 四级描述色 */
    val quaternary: Color = resToColor(DynaColorRes.quaternary, 0x5901050D)

    /** Outline - 分隔符 */
    val outline: Color = resToColor(DynaColorRes.outline, 0x1401050D)

    // ===== Brand colors - 品牌色 =====

    /** Brand 1 - 品牌色1 */
    val brand1: Color = resToColor(DynaColorRes.brand1, 0xFFE65245)

    /** Brand 2 - 品牌色2 */
    val brand2: Color = resToColor(DynaColorRes.brand2, 0xFF334D80)

    // ===== Status colors - 状态色 =====

    /** Error - 错误/警告色 */
    val error: Color = resToColor(DynaColorRes.error, 0xFFF4012C)

    // ===== Fixed colors - 固定色（不随主题变化）=====

    /** Black - 纯黑色 */
    val black: Color = resToColor(DynaColorRes.black, 0xFF000000)

    /** White 95 - 95%白色 */
    val white95: Color = resToColor(DynaColorRes.white95, 0xF2FFFFFF)

    /** White 70 - 70%白色 */
    val white70: Color = resToColor(DynaColorRes.white70, 0xB2FFFFFF)

    /** White 50 - 50%白色 */
    val white50: Color = resToColor(DynaColorRes.white50, 0x80FFFFFF)

    /** White 30 - 30%白色 */
    val white30: Color = resToColor(DynaColorRes.white30, 0x4DFFFFFF)

    /** White 10 - 10%白色 */
    val white10: Color = resToColor(DynaColorRes.white10, 0x1AFFFFFF)

    /** White - 纯白色 */
    val white: Color = resToColor(DynaColorRes.white, 0xFFFFFFFF)

    /** Transparent - 透明色 */
    val transparent: Color = resToColor(DynaColorRes.transparent, 0x00000000)

    /**
     * Convert color resource ID to Compose Color
     * Falls back to the provided default value if resolution fails
     */
    private fun resToColor(resId: Int, fallbackColor: Long): Color {
        // Runs once per property when DynaColors is first accessed, so later theme or
        // configuration changes are not picked up for the rest of the process.
        return try {
            // getColor returns a packed ARGB Int, which Color(Int) reads directly.
            Color(ContextCompat.getColor(appCtx, resId))
        } catch (e: Exception) {
            // Reached when the id cannot be resolved. The Long is ARGB, so 0x1F7B859A gives alpha
            // 0x1F, about 12% opacity. Keep these fallbacks matching the values listed in
            // DynaColorRes.
            Color(fallbackColor)
        }
    }
}
