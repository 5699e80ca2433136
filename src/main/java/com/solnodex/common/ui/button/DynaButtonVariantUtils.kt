/*
 * Maps each DynaButtonVariant to its background, content, border and pressed-overlay colors in two
 * forms: functions that take a Context and return ARGB Ints for view-based code, and properties
 * that return Compose Color and resolve through appCtx. Both forms read DynaButtonStyles at call
 * time, so their results follow the current config. Outline has no fill and is the only variant
 * with a border, while Filled and FilledGray have a fill but no border. The JvmName makes Java see
 * these as static members of DynaButtonVariantKt.
 */
@file:JvmName("DynaButtonVariantKt")

package com.solnodex.common.ui.button

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import splitties.init.appCtx

//传统mvvm的扩展方法
/**
 * 获取变体的背景颜色
 */
fun DynaButtonVariant.getBackgroundColor(context: Context): Int? {
    return when (this) {
        DynaButtonVariant.Filled -> ContextCompat.getColor(context, DynaButtonStyles.filledBackgroundColorRes)
        DynaButtonVariant.FilledGray -> ContextCompat.getColor(context, DynaButtonStyles.filledGrayBackgroundColorRes)
        DynaButtonVariant.Outline -> null // 透明背景
    }
}

/**
 * 获取变体的内容颜色(文本和图标)
 */
fun DynaButtonVariant.getContentColor(context: Context): Int {
    return when (this) {
        DynaButtonVariant.Filled -> ContextCompat.getColor(context, DynaButtonStyles.filledContentColorRes)
        DynaButtonVariant.FilledGray -> ContextCompat.getColor(context, DynaButtonStyles.filledGrayContentColorRes)
        DynaButtonVariant.Outline -> ContextCompat.getColor(context, DynaButtonStyles.outlineContentColorRes)
    }
}

/**
 * 获取变体的按下状态遮罩颜色
 */
fun DynaButtonVariant.getPressedOverlay(context: Context): Int {
    return when (this) {
        DynaButtonVariant.Filled -> ContextCompat.getColor(context, DynaButtonStyles.filledPressedOverlayColorRes)
        DynaButtonVariant.FilledGray -> ContextCompat.getColor(context, DynaButtonStyles.filledGrayPressedOverlayColorRes)
        DynaButtonVariant.Outline -> {
            // Outline 按钮按下时使用带透明度的描边颜色作为遮罩
            val yellow = ContextCompat.getColor(context, DynaButtonStyles.outlineStrokeColorRes)
            // Scales the 0-to-1 fraction to an 8-bit alpha with truncation, for example 0.3 gives
            // 76 (76.5 truncated); ColorUtils.setAlphaComponent rejects values outside 0 to 255.
            val alpha = (255 * DynaButtonStyles.outlinePressedAlpha).toInt()
            // Replaces the stroke color's alpha rather than blending with it, so any alpha already
            // in that resource is dropped.
            ColorUtils.setAlphaComponent(yellow, alpha)
        }
    }
}
/**
 * 获取变体的边框颜色
 */
fun DynaButtonVariant.getBorderColor(context: Context): Int? {
    return when (this) {
        DynaButtonVariant.Filled,
        DynaButtonVariant.FilledGray,
            -> null

        DynaButtonVariant.Outline -> ContextCompat.getColor(context, DynaButtonStyles.outlineStrokeColorRes)
    }
}

//compose扩展方法
internal fun Int.toColor(): Color = Color(ContextCompat.getColor(appCtx, this))

/**
 * The Compose properties resolve colors through the app-wide appCtx rather than a caller's
 * Context, so no Context parameter is needed and each read does a fresh resource lookup.
 */
val DynaButtonVariant.backgroundColor: Color?
    get() = when (this) {
        DynaButtonVariant.Filled -> DynaButtonStyles.filledBackgroundColorRes.toColor()
        DynaButtonVariant.FilledGray -> DynaButtonStyles.filledGrayBackgroundColorRes.toColor()
        DynaButtonVariant.Outline -> null
    }

val DynaButtonVariant.contentColor: Color
    get() = when (this) {
        DynaButtonVariant.Filled -> DynaButtonStyles.filledContentColorRes.toColor()
        DynaButtonVariant.FilledGray -> DynaButtonStyles.filledGrayContentColorRes.toColor()
        DynaButtonVariant.Outline -> DynaButtonStyles.outlineContentColorRes.toColor()
    }

val DynaButtonVariant.borderColor: Color?
    get() = when (this) {
        DynaButtonVariant.Filled,
        DynaButtonVariant.FilledGray,
            -> null

        DynaButtonVariant.Outline -> DynaButtonStyles.outlineStrokeColorRes.toColor()
    }

val DynaButtonVariant.pressedOverlay: Color
    get() = when (this) {
        DynaButtonVariant.Filled -> DynaButtonStyles.filledPressedOverlayColorRes.toColor()
        DynaButtonVariant.FilledGray -> DynaButtonStyles.filledGrayPressedOverlayColorRes.toColor()
        // Gives the same overlay as getPressedOverlay, but keeps the fractional alpha instead of
        // rounding it to 8 bits.
        DynaButtonVariant.Outline -> DynaButtonStyles.outlineStrokeColorRes.toColor()
            .copy(alpha = DynaButtonStyles.outlinePressedAlpha)
    }
