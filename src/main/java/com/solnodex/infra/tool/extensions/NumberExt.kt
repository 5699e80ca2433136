package com.solnodex.infra.tool.extensions

import android.util.TypedValue

import java.math.BigDecimal

import kotlin.math.roundToInt
import kotlin.text.trimEnd

import splitties.init.appCtx

/**
 * 数字相关扩展函数
 */

/**
 * 获取 Int 值，如果为 null 则返回默认值
 */
fun Int?.default(value: Int = 0): Int = this ?: value

/**
 * 获取 Long 值，如果为 null 则返回默认值
 */
fun Long?.default(value: Long = 0L): Long = this ?: value

/**
 * 获取 Float 值，如果为 null 则返回默认值
 */
fun Float?.default(value: Float = 0f): Float = this ?: value

/**
 * 获取 Double 值，如果为 null 则返回默认值
 */
fun Double?.default(value: Double = 0.0): Double = this ?: value

/**
 * 获取 Boolean 值，如果为 null 则返回默认值
 */
fun Boolean?.default(value: Boolean = false): Boolean = this ?: value

/**
 * 格式化浮点数小数位
 */
fun Float?.formatDot(dotCount: Int = 2): String? {
    // Uses the default locale, so the decimal separator may differ. Example: 3.14159 gives "3.14";
    // null gives null.
    return this?.let { "%.${dotCount}f".format(it) }
}

/**
 * 除以 divide 后按四舍五入保留小数位
 */
fun Double?.formatDot(dotCount: Int = 2, divide: Double = 100.0): String? {
    // Example with defaults: 12345.0 / 100 gives "123.45". Rounding applies to the exact binary
    // value of the quotient.
    return this?.let { BigDecimal(it / divide).setScale(dotCount, BigDecimal.ROUND_HALF_UP).toString() }
}

/**
 * dp 转 px（扩展属性）
 */
val Number.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    )

/**
 * dp 转 px（整数）
 */
val Number.dpInt: Int
    get() = this.dp.roundToInt()

/**
 * 将数值按 dp 转换后，再按目标 density 与手机 density 的比例缩放
 */
fun Float.getScaleDp(destDensity : Int = 3): Float = destDensity * this.dp / appCtx.resources.displayMetrics.density

/**
 * sp 转 px（扩展属性）
 */
val Number.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        appCtx.resources.displayMetrics
    )

/**
 * sp 转 px（整数）
 */
val Number.spInt: Int
    get() = this.sp.roundToInt()

/**
 * 非负时返回自身，否则返回 null
 */
val Int?.takeIfNotNeg: Int?
    get() = this?.takeIf { it >= 0 }

/**
 * 将数字转换为带单位的字符串
 *
 * 规则：
 * - 小于1万：只用数字，且不带小数点
 * - 不小于1万：显示到小数点后1位（四舍五入），并带上"万"单位
 */
fun Number?.toFormattedNumberString(): String {
    return this?.let {
        // The fraction is truncated, so 9999.9 counts as 9999.
        val value = it.toLong()
        // Examples: 12345 gives "1.2万", 10000 gives "1万" after trimming "1.0"; negatives print as
        // plain numbers.
        if (value < 10000) {
            // 小于1万，只用数字，不带小数点
            value.toString()
        } else {
            // 不小于1万，显示到小数点后1位（四舍五入），并带上"万"单位
            val result = String.format("%.1f", value / 10000.0)
                .trimEnd('0') // 去除末尾的0
                .trimEnd('.') // 去除末尾的小数点

            "${result}万"
        }
    } ?: "0"
}

/**
 * 未读数量转换为带单位的字符串
 *
 * 规则：
 * - 小于100:只用数字，且不带小数点
 * - 接下来是全部显示99+
 */
fun Number?.toUnreadNumberString(): String {
    return this?.let {
        val value = it.toLong()
        when {
            // Negative values print as they are; 100 and above become "99+", and null gives "0".
            value < 100 -> value.toString()
            else -> "99+"
        }
    } ?: "0"
}

/**
 * Call forms of [default], [dp], [dpInt] and [spInt] as their JVM names read, which some callers use.
 */
fun Int?.default_(value: Int = 0): Int = default(value)

@JvmName("dpOf")
fun Number.getDp(): Float = dp

@JvmName("dpIntOf")
fun Number.getDpInt(): Int = dpInt

@JvmName("dpIntOfValue")
fun getDpInt(value: Number): Int = value.dpInt

@JvmName("spIntOf")
fun Number.getSpInt(): Int = spInt
