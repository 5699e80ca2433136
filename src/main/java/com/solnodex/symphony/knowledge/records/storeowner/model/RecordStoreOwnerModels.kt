/*
 * Holds shared limits, audit field codes and helpers for the store owner forms: date formatting,
 * image source checks, and price and phone input cleanup and validation. Price text passes through
 * normalizePriceInput, which cuts it to six integer and two decimal digits. isValidOptionalPrice
 * then checks the same caps by regex and the ceiling through isPriceWithinMax. Phone text is cut
 * to digits by normalizeStorePhoneInput, then matched as mobile or landline by isValidStorePhone.
 * Blank price and blank phone both count as valid.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val MAX_PRICE_INTEGER_DIGITS = 6

private const val MAX_PRICE_DECIMAL_DIGITS = 2

private const val MAX_PRICE_TEXT = "999999.99"

internal const val MAX_STORE_NAME_LENGTH = 20

internal const val MAX_STORE_PHONE_LENGTH = 12

internal const val MAX_ACTIVITY_TITLE_LENGTH = 36

internal const val MAX_STORE_BUSINESS_HOURS_LENGTH = 30

internal const val MAX_STORE_IMAGE_COUNT = 5

internal const val MAX_ACTIVITY_INTRO_IMAGE_COUNT = 3

internal const val MAX_RELEASE_COUNT = 12

const val STORE_AUDIT_FIELD_NAME = 310

const val STORE_AUDIT_FIELD_ADDRESS = 311

const val STORE_AUDIT_FIELD_BUSINESS_HOURS = 312

const val STORE_AUDIT_FIELD_INTRO = 314

const val STORE_AUDIT_FIELD_LOGO = 316

const val STORE_AUDIT_FIELD_IMAGES = 318

const val ACTIVITY_AUDIT_FIELD_TITLE = 320

const val ACTIVITY_AUDIT_FIELD_INTRO_TEXT = 321

const val ACTIVITY_AUDIT_FIELD_ADDRESS = 322

const val ACTIVITY_AUDIT_FIELD_COVER = 325

const val ACTIVITY_AUDIT_FIELD_INTRO_IMAGES = 326

/** 格式化时间戳为日期字符串。 */
fun Long.formatOwnerDate(): String {
    // The pattern pads month and day to two digits, unlike formatOwnerDateCn; a new formatter is
    // built on each call.
    val format = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    return format.format(Date(this))
}

/** 格式化时间戳为中文日期字符串。 */
fun Long.formatOwnerDateCn(): String {
    val format = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)

    return format.format(Date(this))
}

/** 格式化活动时间区间。 */
fun formatOwnerDateRange(startTimeMillis: Long?, endTimeMillis: Long?): String {
    // With only one bound present, just that date is shown; with both null the result is empty.
    return when {
        startTimeMillis != null && endTimeMillis != null -> {
            "${startTimeMillis.formatOwnerDateCn()} - ${endTimeMillis.formatOwnerDateCn()}"
        }
        startTimeMillis != null -> startTimeMillis.formatOwnerDateCn()
        endTimeMillis != null -> endTimeMillis.formatOwnerDateCn()
        else -> ""
    }
}

/**
 * Keeps the same calendar day in the default time zone and moves the time to its last millisecond.
 */
internal fun Long.toOwnerDayEndMillis(): Long {
    val calendar = Calendar.getInstance()

    calendar.timeInMillis = this
    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    calendar.set(Calendar.MILLISECOND, 999)

    return calendar.timeInMillis
}

/**
 * Only http and https prefixes count as remote, in any letter case; every other string is treated
 * as local.
 */
internal fun isRemoteImageSource(source: String): Boolean {
    return source.startsWith("http://", ignoreCase = true) ||
        source.startsWith("https://", ignoreCase = true)
}

/** 已有远端地址且来源不是远端地址时，保留可用的本地显示路径。 */
internal fun shouldKeepLocalDisplaySource(source: String, remoteUrl: String?): Boolean {
    if (remoteUrl.isNullOrBlank() || isRemoteImageSource(source)) {
        return false
    }

    // A source that is not an absolute path is kept without a file check; an absolute path is kept
    // only while that file exists.
    return !source.startsWith("/") || File(source).exists()
}

internal fun String.trimMax(maxLength: Int): String {
    return if (length > maxLength) take(maxLength) else this
}

fun isValidOptionalPrice(price: String): Boolean {
    if (price.isBlank()) {
        return true
    }

    val normalizedPrice = price

    // Accepts a trailing dot such as "12.", but rejects "123.456" and "1234567".
    return normalizedPrice.matches(
        Regex("^\\d{1,$MAX_PRICE_INTEGER_DIGITS}(\\.\\d{0,${MAX_PRICE_DECIMAL_DIGITS}})?$")
    ) && normalizedPrice.isPriceWithinMax()
}

fun normalizePriceInput(input: String): String {
    // Full-width digits and dots become ASCII and all other characters are dropped, so "１２a.5"
    // becomes "12.5".
    val normalized = input
        .map(Char::convertFullwidthPriceChar)
        .filter { c -> c.isDigit() || c == '.' }
        .joinToString(separator = "")

    if (normalized.isEmpty()) {
        return ""
    }

    val decimalIndex = normalized.indexOf('.')
    val integerPart: String
    val decimalPart: String?

    if (decimalIndex < 0) {
        integerPart = normalized
        decimalPart = null
    } else {
        integerPart = normalized.substring(0, decimalIndex)
        // Only the first dot splits the text; later dots are removed, so "1.2.3" becomes "1.23".
        decimalPart = normalized.substring(decimalIndex + 1).replace(".", "")
    }

    // Leading zeros are stripped before the six-digit cut, so "0005" becomes "5", and ".5" becomes
    // "0.5".
    val normalizedIntegerPart = integerPart
        .normalizePriceIntegerPart()
        .take(MAX_PRICE_INTEGER_DIGITS)
    // An empty decimal part is kept, so "12." stays "12." and the user can go on typing decimals.
    val limitedDecimalPart = decimalPart?.take(MAX_PRICE_DECIMAL_DIGITS)

    return if (limitedDecimalPart == null) {
        normalizedIntegerPart
    } else {
        "$normalizedIntegerPart.$limitedDecimalPart"
    }
}

/**
 * Eleven digits, starting with 1 followed by 3 to 9.
 */
private val STORE_MOBILE_PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

/**
 * A leading 0 and ten to twelve digits in all.
 */
private val STORE_LANDLINE_PHONE_REGEX = Regex("^0\\d{9,11}$")

fun normalizeStorePhoneInput(phone: String): String {
    return phone
        .filter { c -> c.isDigit() }
        .trimMax(MAX_STORE_PHONE_LENGTH)
}

fun isValidStorePhone(phone: String): Boolean {
    val normalizedPhone = phone.trim()

    if (normalizedPhone.isEmpty()) {
        return true
    }

    // Outer spaces were trimmed, so an inner space or dash fails here.
    if (normalizedPhone.any { c -> !c.isDigit() }) {
        return false
    }

    return normalizedPhone.matches(STORE_MOBILE_PHONE_REGEX) ||
        normalizedPhone.matches(STORE_LANDLINE_PHONE_REGEX)
}

private fun String.normalizePriceIntegerPart(): String {
    // Both "" and "000" end as "0": empty input is first made "0", and trimming zeros then leaves
    // "" for the fallback below.
    val rawInteger = ifEmpty { "0" }
        .trimStart('0')

    return rawInteger.ifEmpty { "0" }
}

private fun Char.convertFullwidthPriceChar(): Char {
    return when (this) {
        in '０'..'９' -> this - ('０' - '0')
        '．' -> '.'
        else -> this
    }
}

private fun String.isPriceWithinMax(): Boolean {
    // Trailing dots are removed before parsing, and any parse failure makes the check false.
    val normalizedPrice = trim().trimEnd('.')

    if (normalizedPrice.isEmpty()) {
        return true
    }

    return runCatching {
        BigDecimal(normalizedPrice) <= BigDecimal(MAX_PRICE_TEXT)
    }.getOrDefault(false)
}
