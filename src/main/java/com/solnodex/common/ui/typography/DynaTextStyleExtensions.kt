/*
 * Turns a DynaTextStyleSpec into View settings or a Compose TextStyle, and derives modified
 * copies. On a TextView, the size is set in sp, the weight becomes a cached Typeface, and the line
 * height goes through spInt. Compose gets the same three values as sp units.
 */
package com.solnodex.common.ui.typography

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.widget.TextViewCompat

import com.solnodex.infra.tool.extensions.spInt

// 扩展函数：将样式应用到 TextView
fun TextView.applyDynaTextStyle(style: DynaTextStyleSpec) {
    // 设置字号
    textSize = style.fontSize
    // 设置字体
    typeface = style.createTypeface()
    // 设置行高（sp 转为像素）
    TextViewCompat.setLineHeight(this, style.lineHeight.spInt)
}

// 将样式应用到指定的 TextView
fun DynaTextStyleSpec.applyTo(textView: TextView) {
    textView.applyDynaTextStyle(this)
}


private fun Float.spToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics
    )
}

/**
 * 将 [DynaFontWeight] 转换为 Compose 的 [FontWeight]
 */
fun DynaFontWeight.toComposeFontWeight(): FontWeight = when (this) {
    // The when is exhaustive, so adding a weight to the enum forces a branch here.
    DynaFontWeight.LIGHT -> FontWeight.Light
    DynaFontWeight.REGULAR -> FontWeight.Normal
    DynaFontWeight.MEDIUM -> FontWeight.Medium
    DynaFontWeight.SEMIBOLD -> FontWeight.SemiBold
}

/**
 * 将 [DynaTextStyleSpec] 转换为 Compose 的 [TextStyle]
 */
fun DynaTextStyleSpec.toComposeTextStyle(): TextStyle {
    // Builds a new TextStyle on each call; the spec's composeStyle property keeps one per
    // instance.
    return TextStyle(fontSize = fontSize.sp, fontWeight = fontWeight.toComposeFontWeight(), lineHeight = lineHeight.sp)
}

/**
 * 便捷函数：使用样式创建新的实例，支持单独覆盖某些属性
 */
fun DynaTextStyleSpec.withFontSize(newFontSize: Float, adjustLineHeight: Boolean = true): DynaTextStyleSpec {
    // Rescaling keeps the line-height ratio: bodyMedium at 14/24 moved to size 16 gives 24 / 14 *
    // 16 ≈ 27.43.
    return if (adjustLineHeight) {
        // 如果需要调整行高，按比例计算新行高
        val newLineHeight = lineHeightMultiplier * newFontSize
        copy(fontSize = newFontSize, lineHeight = newLineHeight)
    } else {
        // 不调整行高，只更改字号
        copy(fontSize = newFontSize)
    }
}

fun DynaTextStyleSpec.withFontWeight(newFontWeight: DynaFontWeight): DynaTextStyleSpec {
    return copy(fontWeight = newFontWeight)
}

/**
 * Only the line height changes, so lineHeightMultiplier shifts with it.
 */
fun DynaTextStyleSpec.withLineHeight(newLineHeight: Float): DynaTextStyleSpec {
    return copy(lineHeight = newLineHeight)
}
