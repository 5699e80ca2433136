package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.api.data.MallPublishOption
import com.solnodex.component.mall.pricing.MallShippingMode
import java.util.Locale

/**
 * 商品发布表单快照。
 *
 * 这里统一承接：
 * 1. 标题和模式文案（navigationTitle / header / mode / modeSubtitle）；
 * 2. 阻断态（blocked / blockedReason / blockedTitle / blockedFallbackReason / blockedMessage）；
 * 3. 发行信息（release*）；
 * 4. 表单分区（sections / contentSections / renderSections）；
 * 5. 主按钮状态（submitEnabled / submitText / submitHint）。
 */
data class MallPublishFormSnapshot(
    val routePath: String,
    val navigationTitle: String,
    val header: MallPublishHeaderState,
    val mode: String,
    val modeSubtitle: String,
    val productId: String?,
    val source: String?,
    val focusField: IMallService.PublishFocusField?,
    val blocked: Boolean,
    val blockedReason: String?,
    val blockedTitle: String,
    val blockedFallbackReason: String,
    val blockedMessage: String,
    val releaseEditable: Boolean,
    val releaseTitle: String,
    val releaseArtist: String,
    val releaseMetaText: String,
    val releaseId: String,
    val releaseIdText: String?,
    val releaseCard: MallPublishReleaseCardState,
    val sections: List<MallPublishFormSection>,
    val contentSections: List<MallPublishFormSection>,
    val renderSections: List<MallPublishRenderableSection>,
    val requiredFieldsComplete: Boolean,
    val submitEnabled: Boolean,
    val submitText: String,
    val submitHint: String
)

private const val MALL_PRICE_MAX_INTEGER_DIGITS = 8
const val MALL_PUBLISH_MAX_DESCRIPTION_LENGTH = 500
const val MALL_PUBLISH_MAX_PHOTO_COUNT = 9
const val PURCHASE_CHANNEL_EDITOR_PLACEHOLDER = "例如 Discogs、线下唱片店"
const val PURCHASE_CHANNEL_PLACEHOLDER = "点击输入你入手这张唱片的渠道"
const val PURCHASE_PRICE_PLACEHOLDER = "点击输入你入手这张唱片的价格"
private const val RELEASE_MISSING_TITLE = "Release 信息缺失"
private const val RELEASE_UNKNOWN_ARTIST = "未知艺术家"
private const val RELEASE_PENDING_META_TEXT = "待获取 Release 元数据"
private const val RELEASE_COVER_FALLBACK_TEXT = "唱"
private const val PHOTO_ADD_TEXT = "图片"
private const val PHOTO_DELETE_TEXT = "×"
private const val PHOTO_AUDIT_REJECTED_TEXT = "审核不通过"
private const val PHOTO_READY_TEXT = "照片"
private const val PHOTO_TILE_ADD_ID = "add"
private const val PHOTO_TILE_COVER_ID = "cover"
private const val PHOTO_TILE_BACK_COVER_ID = "back_cover"
private const val PHOTO_TILE_ADDITIONAL_PREFIX = "additional_"
private const val REQUIRED_MARK_TEXT = "*"
private const val ROW_TRAILING_TEXT = "›"

/**
 * 按 code、值或说明文案匹配当前选中项，返回其非空说明文案，找不到时返回 null。
 */
internal fun List<MallPublishOption>.descriptionForSelection(
    code: Int?,
    value: String,
): String? {
    // A blank value returns null even when the code would match; the first matching option wins.
    if (value.isBlank()) {
        return null
    }
    return firstOrNull { option ->
        (code != null && option.code == code) ||
            option.value == value ||
            option.description == value
    }?.description?.takeIf(String::isNotBlank)
}

/**
 * 去掉货币符号与千分位后解析金额，无法解析时返回 0。
 */
fun String.toMallPriceAmount(): Double {
    // Unparsable text gives 0, so isMallPositivePrice reports false for it.
    return this
        .trim()
        .replace("￥", "")
        .replace("¥", "")
        .replace(",", "")
        .toDoubleOrNull()
        ?: 0.0
}

fun String.toMallPriceDisplay(): String {
    // Locale.US keeps "." as the decimal separator whatever the device locale.
    return "¥${"%.2f".format(Locale.US, toMallPriceAmount())}"
}

/**
 * 价格输入只允许两位小数。
 */
fun String.toMallPriceEditingInput(): String {
    // Output keeps at most 8 integer digits and 2 decimals, maps full-width digits and point to
    // ASCII, and drops every other character, so "０１２.３４５" becomes "12.34".
    val normalizedInput = this
        .trim()
        .replace("￥", "")
        .replace("¥", "")
        .replace(",", "")
    val builder = StringBuilder()
    var hasDecimalPoint = false
    var fractionDigits = 0
    var integerDigits = 0

    normalizedInput.forEach { sourceChar ->
        val char = sourceChar.toMallHalfWidthPriceChar()
        when {
            char.isDigit() && hasDecimalPoint -> {
                if (fractionDigits < 2) {
                    builder.append(char)
                    fractionDigits += 1
                }
            }

            char.isDigit() -> {
                if (integerDigits < MALL_PRICE_MAX_INTEGER_DIGITS) {
                    // A lone leading "0" is replaced by the next digit, and repeated zeros stay
                    // "0", so "007" becomes "7".
                    if (builder.toString() == "0" && char == '0') {
                        return@forEach
                    }
                    if (builder.toString() == "0") {
                        builder.clear()
                        builder.append(char)
                    } else {
                        builder.append(char)
                    }
                    // Updated only before the point, so the 8-digit cap counts integer digits
                    // alone.
                    integerDigits = builder.length
                }
            }

            // A second point falls through and is dropped.
            char == '.' && !hasDecimalPoint -> {
                // A leading point gets a "0" in front, so ".5" becomes "0.5".
                if (builder.isEmpty()) {
                    builder.append('0')
                    integerDigits = 1
                }
                builder.append('.')
                hasDecimalPoint = true
            }
        }
    }

    return builder.toString()
}

fun String.isMallPositivePrice(): Boolean {
    return toMallPriceAmount() > 0.0
}

fun String.isMallPriceInputConfirmable(): Boolean {
    return isNotBlank()
}

/**
 * 0 值视为未填写，返回空输入。
 */
fun String.toMallPriceInput(): String {
    val normalizedInput = this
        .trim()
        .replace("￥", "")
        .replace("¥", "")
        .takeUnless { it == "0.00" || it == "0" }
    return normalizedInput.orEmpty().toMallPriceEditingInput()
}

fun String.toMallOptionalPriceDisplay(): String {
    val amount = toMallPriceAmount()
    return if (amount > 0.0) "¥${"%.2f".format(Locale.US, amount)}" else ""
}

private fun Char.toMallHalfWidthPriceChar(): Char {
    return when (this) {
        in '０'..'９' -> '0' + (this - '０')
        '．' -> '.'
        else -> this
    }
}

internal fun Int.toPhotoTileLabel(): String {
    return when (this) {
        0 -> "封面"
        1 -> "封底"
        else -> ""
    }
}

internal fun Int.toPhotoTileId(): String {
    return when (this) {
        0 -> PHOTO_TILE_COVER_ID
        1 -> PHOTO_TILE_BACK_COVER_ID
        else -> "$PHOTO_TILE_ADDITIONAL_PREFIX${this - 2}"
    }
}

internal fun Int.toPhotoTileReadyText(): String {
    return when (this) {
        0 -> "封面"
        1 -> "封底"
        else -> PHOTO_READY_TEXT
    }
}

internal fun MallPublishDeliveryState.toSubmitFreight(): MallFreight {
    // Throws IllegalArgumentException when called with invalid shipping; callers must check
    // hasValidShipping first.
    require(hasValidShipping) { "freight must be valid for publish request" }
    return when (shipping.mode) {
        MallShippingMode.FREE -> MallFreight(MallFreightMode.FREE)
        MallShippingMode.DISTANCE -> MallFreight(MallFreightMode.DISTANCE)
        MallShippingMode.FIXED -> {
            val amount = requireNotNull(
                shipping.fixedShippingAmount?.takeIf { it.signum() >= 0 },
            ) { "fixed freight amount is required for fixed publish request" }
            MallFreight(MallFreightMode.FIXED, amount)
        }
    }
}

/**
 * 必填字段在标题后按分隔符追加必填标记。
 */
internal fun String.toRequiredDisplayText(
    required: Boolean,
    separator: String = " ",
): String {
    return if (required) {
        "${this}$separator$REQUIRED_MARK_TEXT"
    } else {
        this
    }
}

internal fun MallPublishFormFieldInteraction.toRowTrailingText(): String? {
    return when (this) {
        MallPublishFormFieldInteraction.NONE -> null
        else -> ROW_TRAILING_TEXT
    }
}
