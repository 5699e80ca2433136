package com.solnodex.component.mall.publish

import java.util.Calendar

private fun defaultDiscardConfirmation(): MallPublishDiscardConfirmationUiState =
    MallPublishDiscardConfirmationUiState(
        "\u662f\u5426\u653e\u5f03\u672c\u6b21\u7f16\u8f91\uff1f\u672a\u4fdd\u5b58\u7684\u5185\u5bb9\u5c06\u4e22\u5931",
        "",
        "\u7ee7\u7eed\u7f16\u8f91",
        "\u653e\u5f03",
        false
    )

/**
 * Any input that fails to match or parse yields the current date unchanged.
 */
private fun String.toMallPurchaseDateCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    // Whitespace at either end is ignored, but matchEntire rejects any other surrounding text.
    val matched = PURCHASE_DATE_PATTERN.matchEntire(trim()) ?: return calendar
    val year = matched.groupValues[1].toIntOrNull() ?: return calendar
    val month = matched.groupValues[2].toIntOrNull() ?: return calendar
    val day = matched.groupValues[3].toIntOrNull() ?: return calendar
    calendar[Calendar.YEAR] = year
    // Calendar months are zero-based; out-of-range input is clamped, so 13 becomes 11 and 0
    // becomes 0.
    calendar[Calendar.MONTH] = (month - 1).coerceIn(0, 11)
    // Clamped to the calendar's actual maximum for the fields set so far, instead of letting a
    // lenient calendar roll over.
    calendar[Calendar.DAY_OF_MONTH] = day.coerceIn(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    return calendar
}

private const val TEXT_EDITOR_SINGLE_LINE_COUNT = 1
private const val TEXT_EDITOR_MULTI_LINE_MIN_LINES = 4
private const val TEXT_EDITOR_MULTI_LINE_MAX_LINES = 5
private const val PURCHASE_PRICE_INPUT_MAX_LENGTH = 11
private const val PURCHASE_CHANNEL_INPUT_MAX_LENGTH = 20
private const val PRICE_INPUT_PREFIX_TEXT = "\u00A5"
private const val PRICE_EDITOR_TITLE = "\u8BBE\u7F6E\u5B9A\u4EF7"
private const val PRICE_EDITOR_FIELD_TITLE = "\u5546\u54C1\u552E\u4EF7"
private const val PRICE_EDITOR_PLACEHOLDER = "\u8BF7\u8F93\u5165\u5546\u54C1\u552E\u4EF7\uFF0C\u4F8B\u5982 268.00"
private const val PRICE_EDITOR_HELPER_TEXT = "\u4EC5\u652F\u6301\u6570\u5B57\u8F93\u5165\uFF0C\u4FDD\u7559\u4E24\u4F4D\u5C0F\u6570"
private const val PRICE_EDITOR_INVALID_MESSAGE = "\u8BF7\u8F93\u5165\u5927\u4E8E0\u7684\u4EF7\u683C"
private const val PUBLISH_LOADING_PAGE_MESSAGE = "\u53D1\u5E03\u4FE1\u606F\u52A0\u8F7D\u4E2D"
private const val PUBLISH_LOAD_FAILED_MESSAGE = "\u52A0\u8F7D\u53D1\u5E03\u4FE1\u606F\u5931\u8D25"
private const val PUBLISH_RETRY_ACTION_TEXT = "\u91CD\u8BD5"
private const val SUBMITTING_MESSAGE = "\u53D1\u5E03\u4E2D\uff0c\u8BF7\u7A0D\u5019"
private const val DISMISS_TEXT = "\u53D6\u6D88"
private const val CONFIRM_TEXT = "\u786E\u5B9A"
/**
 * Groups 1 to 3 capture a four-digit year and a one- or two-digit month and day.
 */
private val PURCHASE_DATE_PATTERN = Regex("(\\d{4})\u5E74(\\d{1,2})\u6708(\\d{1,2})\u65E5")
