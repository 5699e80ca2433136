/*
 * Nullable defaults, numeric formatting and unit conversion helpers for display. The conversions
 * read the application context's display metrics, so they need the app context to be set up first.
 * The string helpers return "0" for a null number, and the formatDot helpers return null.
 */
package com.solnodex.symphony.common.utils.extensions

import android.util.TypedValue
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt
import splitties.init.appCtx

/**
 *
 *  Int
 */
fun Int?.default(value: Int = 0) = this ?: value

fun Double?.formatDot(dotCount: Int = 2, divide: Double = 100.0): String? {
    if (this == null) {
        return null
    }
    // Divides before rounding: 150.0 with the defaults becomes 1.5, then "1.50".
    return BigDecimal(this / divide).setScale(dotCount, RoundingMode.HALF_UP).toString()
}

val Number.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    )
val Number.dpInt: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    ).roundToInt()

// 将UI上的dp转为屏幕密度为3的dp
fun Float.getScaleDp(destDensity: Int = 3): Float {
    // The device density cancels out, so the result is this value times destDensity on any screen:
    // 10f on density 2 gives 20 px, then 20 × 3 / 2 = 30.
    return this.dp * destDensity / appCtx.resources.displayMetrics.density
}

val Number.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    )
val Number.spInt: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    ).roundToInt()

/**
 *  如果 Int 值不为 null， 取该值并且 >= 0，否则返回 null
 */
val Int?.takeIfNotNeg: Int?
    get() = if (this != null && this >= 0) this else null

fun Number?.toUnreadNumberString(): String {
    // 当消息数大于等于 100 时，显示`99+`，不显示具体的余数。
    return if (this == null) {
        "0"
    } else {
        val num = this.toLong()
        // toLong truncates, so 3.7 shows "3". Any value from 100 up shows "99+", and negatives
        // stay as plain numbers.
        if (num < 100) {
            "$num"
        } else {
            "99+"
        }
    }
}


/**
 *  达到一万时，以"万"为单位显示，最多保留一位小数
 */
fun Number?.toFormattedNumberString(): String {
    if (this == null) {
        return "0"
    }
    val value = this.toLong()
    // 12345 becomes "1.2345", formatted as "1.2", giving "1.2万". 20000 becomes "2.0", and trimming
    // the zero and then the dot gives "2万".
    return if (value >= 10000) {
        (value / 10000.0).let {
            String.format("%.1f", it).trimEnd('0').trimEnd('.')
        } + "万"
    } else {
        value.toString()
    }
}

/**
 *
 *  Long
 */
fun Long?.default(value: Long = 0L) = this ?: value

/**
 *
 *  Float
 */
fun Float?.formatDot(dotCount: Int = 2): String? {
    if (this == null) {
        return null
    }
    // Unlike the Double version, this does not divide by 100: 1.5f gives "1.50".
    return String.format("%.${dotCount}f", this)
}

fun Float?.default(value: Float = 0f) = this ?: value

/**
 *
 *  Double
 */
fun Double?.default(value: Double = 0.0) = this ?: value


/**
 *
 *  Boolean
 */
fun Boolean?.default(value: Boolean = false) = this ?: value
