/*
 * Gives Java callers these functions under the class name DynaTextStyleSpecKt, and returns the
 * TypefaceCache field matching each weight.
 */
@file:JvmName("DynaTextStyleSpecKt")

package com.solnodex.common.ui.typography

import android.graphics.Typeface

/**
 * DynaFontWeight 扩展函数：根据字重获取 TypefaceCache 中对应的 Typeface
 */
internal fun DynaFontWeight.getCachedTypeface(): Typeface {
    return when (this) {
        DynaFontWeight.LIGHT -> TypefaceCache.LIGHT
        DynaFontWeight.REGULAR -> TypefaceCache.REGULAR
        DynaFontWeight.MEDIUM -> TypefaceCache.MEDIUM
        DynaFontWeight.SEMIBOLD -> TypefaceCache.SEMIBOLD
    }
}
