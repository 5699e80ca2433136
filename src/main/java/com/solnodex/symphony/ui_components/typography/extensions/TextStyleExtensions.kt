/*
 * Connects the deprecated TextStyleSpec to Android views and to Compose, and builds variants of
 * it. applyToTextView sets size, typeface and extra line spacing on a TextView, using private
 * helpers that pick a Typeface and turn sp values into pixels. toComposeTextStyle maps the same
 * three fields into a Compose TextStyle. The with functions return new specs through the data
 * class copy and leave the receiver unchanged.
 */
package com.solnodex.symphony.ui_components.typography.extensions

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.solnodex.symphony.ui_components.typography.FontWeight
import com.solnodex.symphony.ui_components.typography.TextStyleSpec

/**
 * 将文本样式应用到 TextView
 *
 * @deprecated 请使用 DynaTextStyleSpec.applyTo() 或 TextView.applyDynaTextStyle()
 */
@Deprecated(
    message = "请使用 DynaTextStyleSpec.applyTo() 或 TextView.applyDynaTextStyle()",
    replaceWith = ReplaceWith("applyTo(textView)", "com.solnodex.common.ui.typography.applyTo")
)
/**
 * The single-argument TextView.setTextSize treats fontSize as sp. The line height is not set
 * directly: the gap lineHeight minus fontSize is added as extra spacing in pixels, with a
 * multiplier of 1.0. For BODY_CONTENT (14/30), 16sp is added, which is 32px at a scaled density of
 * 2.
 */
fun TextStyleSpec.applyToTextView(textView: TextView) {
    textView.apply {
        // 应用字体大小
        setTextSize(fontSize)

        // 应用字重
        typeface = createTypeface(fontWeight)

        // 应用行高
        setLineSpacing(lineSpacing.sp(context), 1.0f)
    }
}

/**
 * 将FontWeight转换为系统Typeface
 */
private fun createTypeface(fontWeight: FontWeight): Typeface {
    // MEDIUM and SEMIBOLD give the same sans-serif-medium family here, so a TextView cannot tell
    // them apart, though Compose can.
    return when (fontWeight) {
        FontWeight.REGULAR -> Typeface.DEFAULT
        FontWeight.MEDIUM -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        FontWeight.SEMIBOLD -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        FontWeight.BOLD -> Typeface.DEFAULT_BOLD
    }
}

/**
 * 将sp数值转换为像素
 */
private fun Number.sp(context: Context): Float {
    // Uses COMPLEX_UNIT_SP, so the result follows both screen density and the user's font scale.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        toFloat(),
        context.resources.displayMetrics
    )
}

/**
 * 将FontWeight转换为Compose FontWeight
 */
private fun FontWeight.toComposeFontWeight(): androidx.compose.ui.text.font.FontWeight {
    return when (this) {
        FontWeight.REGULAR -> androidx.compose.ui.text.font.FontWeight.Normal
        FontWeight.MEDIUM -> androidx.compose.ui.text.font.FontWeight.Medium
        FontWeight.SEMIBOLD -> androidx.compose.ui.text.font.FontWeight.SemiBold
        FontWeight.BOLD -> androidx.compose.ui.text.font.FontWeight.Bold
    }
}

/**
 * 创建Compose文本样式的扩展函数
 *
 * @deprecated 请使用 DynaTextStyleSpec.toComposeTextStyle()
 */
@Deprecated(
    message = "请使用 DynaTextStyleSpec.toComposeTextStyle()",
    replaceWith = ReplaceWith("toComposeTextStyle()", "com.solnodex.common.ui.typography.toComposeTextStyle")
)
/**
 * fontSize.sp here is Compose's sp property, not the private Number.sp, which needs a Context.
 * Line height goes in as is, with no spacing math.
 */
fun TextStyleSpec.toComposeTextStyle(): androidx.compose.ui.text.TextStyle {
    return TextStyle(
        fontSize = fontSize.sp,
        fontWeight = fontWeight.toComposeFontWeight(),
        lineHeight = lineHeight.sp
    )
}

/**
 * 创建字号变体
 *
 * @deprecated 请使用 DynaTextStyleSpec.withFontSize()
 */
@Deprecated(
    message = "请使用 DynaTextStyleSpec.withFontSize()",
    replaceWith = ReplaceWith("withFontSize(newFontSize, adjustLineHeight)", "com.solnodex.common.ui.typography.withFontSize")
)
fun TextStyleSpec.withFontSize(
    newFontSize: Float,
    adjustLineHeight: Boolean = true
): TextStyleSpec {
    // lineHeightMultiplier is read from the receiver before the copy, so it uses the old size. For
    // example, BODY_CONTENT 14/30 resized to 21 gives about 2.143 times 21, or 45.
    return copy(
        fontSize = newFontSize,
        lineHeight = if (adjustLineHeight) {
            // 保持原有的行高倍数
            newFontSize * lineHeightMultiplier
        } else {
            // With adjustLineHeight false, only the size changes, so shrinking the font widens the
            // extra spacing that applyToTextView adds.
            lineHeight
        }
    )
}

/**
 * 创建字重变体
 *
 * @deprecated 请使用 DynaTextStyleSpec.withFontWeight()
 */
@Deprecated(
    message = "请使用 DynaTextStyleSpec.withFontWeight()",
    replaceWith = ReplaceWith("withFontWeight(newFontWeight)", "com.solnodex.common.ui.typography.withFontWeight")
)
fun TextStyleSpec.withFontWeight(newFontWeight: FontWeight): TextStyleSpec {
    return copy(fontWeight = newFontWeight)
}

/**
 * 创建行高变体
 *
 * @deprecated 请使用 DynaTextStyleSpec.withLineHeight()
 */
@Deprecated(
    message = "请使用 DynaTextStyleSpec.withLineHeight()",
    replaceWith = ReplaceWith("withLineHeight(newLineHeight)", "com.solnodex.common.ui.typography.withLineHeight")
)
fun TextStyleSpec.withLineHeight(newLineHeight: Float): TextStyleSpec {
    return copy(lineHeight = newLineHeight)
}
