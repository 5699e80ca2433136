/*
 * Converts between the mall publish API models and the remote DTOs. Init runs through
 * buildInitQuery and then mapDraft, which merges server data into a fallback draft and keeps
 * fallback values wherever the server's are missing or empty. Submit runs through
 * buildSubmitCommand, which validates with require and throws IllegalArgumentException before any
 * request is sent, and then through mapSubmitResult. One shared date formatter prints purchase
 * times into the draft and parses them back on submit, so the draft text round-trips.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallPublishOption
import com.solnodex.component.mall.api.data.MallPublishSubmitRequest
import com.solnodex.lib.network.model.DefaultResponse
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object MallPublishRemoteMapper {

    /**
     * Day-level pattern with literal separators. toPurchaseDateText formats with it and
     * toPurchaseTimeValue parses with it, so both sides must keep this one pattern.
     */
    private val purchaseDateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA)

    /**
     * Always returns exactly three lines, even when personal is null. A missing condition or
     * sleeve gets one fixed placeholder and a missing purchase time gets another.
     */
    private fun buildDefaults(personal: MallReleasePersonalDto?, conditionOptions: List<MallPublishOption>, sleeveOptions: List<MallPublishOption>): List<String> {
        val condition = valueForCodeOrName(conditionOptions, personal?.releaseQuality, personal?.releaseQualityName);
        val conditionLine = "condition: " + (if (condition.isBlank()) "\u5f85\u9009\u62e9" else condition);
        val sleeve = valueForCodeOrName(sleeveOptions, personal?.coverQuality, personal?.coverQualityName);
        val sleeveLine = "sleeve: " + (if (sleeve.isBlank()) "\u5f85\u9009\u62e9" else sleeve);
        val purchaseDate = toPurchaseDateText(personal?.purchaseTime);
        return listOf(conditionLine, sleeveLine, "purchaseTime: " + (if (purchaseDate.isBlank()) "\u672a\u8bb0\u5f55" else purchaseDate))
    }

    /**
     * Blank or non-numeric ids such as "" or "12a" throw IllegalArgumentException naming the
     * field. "42" gives 42L.
     */
    private fun requiredNumericId(id: String, name: String): Long {
        return requireNotNull(toNumericId(id)) { "$name must be numeric for publish request" }
    }

    /**
     * Accepts a Number or a trimmed numeric String. "12.5" gives 12.5, while " " and "abc" give
     * null.
     */
    private fun toDoubleValue(value: Any?): Double? {
        val number = value as? Number;
        if (number != null) {
            return number.toDouble()
        };
        val text = value as? String;
        if (text != null) {
            val trimmed = text.trim();
            val nonBlank = (if (trimmed.isBlank()) null else trimmed);
            if (nonBlank != null) {
                return nonBlank.toDoubleOrNull()
            }
        };
        return null
    }

    /**
     * Truncates to two decimals rather than rounding: 12.349 becomes 12.34 and 5 becomes 5.00.
     */
    private fun toFixedFreightAmountYuan(value: BigDecimal): BigDecimal {
        return value.setScale(2, RoundingMode.DOWN)
    }

    /**
     * A missing freight type in the init response means free shipping. An unknown code still
     * yields null.
     */
    private fun toInitialMallFreightModeOrNull(value: Int?): MallFreightMode? {
        if (value == null) {
            return MallFreightMode.FREE
        };
        return toMallFreightModeOrNull(value)
    }

    // Remote freight type codes: 10 free, 20 distance based, 30 fixed amount.
    private fun toMallFreightModeOrNull(value: Int?): MallFreightMode? {
        return when (value) {
            MallFreightTypes.FREE -> MallFreightMode.FREE
            MallFreightTypes.DISTANCE -> MallFreightMode.DISTANCE
            MallFreightTypes.FIXED -> MallFreightMode.FIXED
            else -> null
        }
    }

    private fun toNumericId(value: String?): Long? {
        return value?.takeIf { it.isNotBlank() }?.toLongOrNull()
    }

    /**
     * Zero, negative or unparsable prices render as an empty string. 12.5 becomes the currency
     * sign followed by 12.50.
     */
    private fun toOptionalPriceText(value: Any?): String {
        val amount = toDoubleValue(value)?.takeIf { it > 0.0 };
        val text = amount?.let { String.format(Locale.CHINA, "\u00a5%.2f", it) };
        if (text == null) {
            return ""
        };
        return text
    }

    /**
     * Strips both currency sign characters and thousands commas before parsing, so "1,299.00"
     * gives 1299.0. Unparsable text gives 0.0, which buildSubmitCommand rejects for the sale
     * price.
     */
    private fun toPriceAmount(value: String): Double {
        return value.trim()
            .replace("\uffe5", "")
            .replace("\u00a5", "")
            .replace(",", "")
            .toDoubleOrNull() ?: 0.0
    }

    /**
     * Formats epoch milliseconds in the default time zone. A null time yields an empty string.
     */
    private fun toPurchaseDateText(value: Long?): String {
        val text = value?.let { purchaseDateFormatter.format(Date(it)) };
        if (text == null) {
            return ""
        };
        return text
    }

    /**
     * Text made only of digits is taken as epoch milliseconds. Anything else is parsed with the
     * date pattern, and blank text or a parse failure yields null instead of throwing.
     */
    private fun toPurchaseTimeValue(value: String): Long? {
        val trimmed = value.trim();
        val nonBlank = (if (trimmed.isBlank()) null else trimmed) ?: return null;
        if (nonBlank.all { it.isDigit() }) {
            return nonBlank.toLongOrNull()
        };
        return runCatching { purchaseDateFormatter.parse(nonBlank)?.time }.getOrNull()
    }

    private fun toRemoteFreightType(value: MallFreightMode): Int {
        return when (value) {
            MallFreightMode.FREE -> MallFreightTypes.FREE
            MallFreightMode.DISTANCE -> MallFreightTypes.DISTANCE
            MallFreightMode.FIXED -> MallFreightTypes.FIXED
        }
    }

    /**
     * A matching code picks that option's value. Otherwise the server name is used, then an empty
     * string; a null code never matches any option.
     */
    private fun valueForCodeOrName(options: List<MallPublishOption>, code: Int?, name: String?): String {
        val option = options.firstOrNull { code != null && it.code == code };
        return option?.value ?: name ?: ""
    }

    /**
     * If both ids are missing or non-numeric, the query carries a null release id.
     */
    fun buildInitQuery(params: IMallService.ProductPublishParams, fallbackReleaseId: String?): MallProductPublishInitQuery {
        return MallProductPublishInitQuery(toNumericId(params.releaseId) ?: toNumericId(fallbackReleaseId))
    }

    /**
     * Every require runs before the DTO is built, so an invalid request fails with
     * IllegalArgumentException and nothing reaches the network.
     */
    fun buildSubmitCommand(request: MallPublishSubmitRequest): MallProductPublishCommand {
        val requiredNumericId = requiredNumericId(request.releaseId.orEmpty(), "releaseId");
        // Only CREATE may send a null productId. Edit and resubmit need a numeric one.
        val numericId = toNumericId(request.productId);
        if (request.mode != IMallService.PublishMode.CREATE) {
            require(numericId != null) { "productId must be numeric for edit or resubmit publish request" }
        };
        // An explicit option code wins. Otherwise the text itself must be an integer code: "30"
        // gives 30, while a label gives null and fails just below.
        val releaseQualityCode = request.releaseQualityCode ?: request.conditionText.toIntOrNull();
        val coverQualityCode = request.coverQualityCode ?: request.sleeveConditionText.toIntOrNull();
        requireNotNull(releaseQualityCode) { "releaseQuality must be resolved from publish option code" };
        requireNotNull(coverQualityCode) { "coverQuality must be resolved from publish option code" };
        require(request.coverReady && request.backCoverReady) { "cover and back cover must be ready before publish submit" };
        val priceAmount = toPriceAmount(request.priceText);
        require(priceAmount > 0.0) { "price must be greater than zero for publish request" };
        val shipAddressId = request.shipAddressId.trim();
        require(shipAddressId.isNotBlank()) { "shipAddressId is required for publish request" };
        val freightType = toRemoteFreightType(request.freight.mode);
        // Only FIXED carries an amount. A missing or negative fixed amount fails, and 8.999 is
        // sent as 8.99.
        val freightAmountYuanOrNull = when (request.freight.mode) {
            MallFreightMode.FIXED -> {
                val amount = request.freight.fixedAmountYuan?.takeIf { it.signum() >= 0 };
                toFixedFreightAmountYuan(requireNotNull(amount) { "fixed freight amount is required for fixed publish request" })
            }
            MallFreightMode.FREE, MallFreightMode.DISTANCE -> null
        };
        // Arguments follow the DTO constructor's positions. A blank purchase channel and a
        // non-positive purchase price become null. The success text and the original productId
        // string travel in the command for mapSubmitResult.
        return MallProductPublishCommand(
            MallProductPublishRequestDto(
                request.clientRequestId,
                coverQualityCode,
                request.descriptionText.trim(),
                request.imageUrls.filter { it.isNotBlank() },
                priceAmount,
                numericId,
                request.purchaseChannelText.trim().takeIf { it.isNotBlank() },
                toPriceAmount(request.purchasePriceText).takeIf { it > 0.0 },
                toPurchaseTimeValue(request.purchaseDateText),
                requiredNumericId,
                releaseQualityCode,
                shipAddressId,
                freightType,
                freightAmountYuanOrNull
            ),
            "\u53d1\u5e03\u6210\u529f",
            request.productId
        )
    }

    /**
     * A server release with a blank id, or an empty option list, falls back to the fallback
     * draft's value.
     */
    fun mapDraft(dto: MallProductPublishInitDto?, params: IMallService.ProductPublishParams, fallbackDraft: MallPublishDraft): MallPublishDraft {
        val release = (dto?.release).toMallReleaseSummary().takeIf { it.releaseId.isNotBlank() } ?: fallbackDraft.release;
        val conditionOptions = (dto?.releaseQualityList).toRemotePublishOptions().ifEmpty { fallbackDraft.conditionOptions };
        val sleeveOptions = (dto?.coverQualityList).toRemotePublishOptions().ifEmpty { fallbackDraft.sleeveOptions };
        val releasePersonal = dto?.releasePersonal;
        // CREATE is blocked without a release. Edit and resubmit are blocked without the fallback
        // draft's product, and then reuse its existing blockedReason when one is set.
        val blockedReason = if (params.mode == IMallService.PublishMode.CREATE && release == null) {
            "\u672a\u627e\u5230\u5531\u7247\u4fe1\u606f"
        } else if (params.mode != IMallService.PublishMode.CREATE && fallbackDraft.product == null) {
            fallbackDraft.blockedReason ?: "\u672a\u627e\u5230\u5546\u54c1\u4fe1\u606f"
        } else {
            null
        };
        // Positional copy: the fifth argument is true exactly when blockedReason is set. Selected
        // labels, codes, purchase fields and freight mode are rebuilt from releasePersonal and
        // dto, so they reset to empty or null when the server sends none.
        return fallbackDraft.copy(
            params.mode,
            release,
            fallbackDraft.product,
            false,
            blockedReason != null,
            blockedReason,
            buildDefaults(releasePersonal, conditionOptions, sleeveOptions),
            conditionOptions,
            sleeveOptions,
            valueForCodeOrName(conditionOptions, releasePersonal?.releaseQuality, releasePersonal?.releaseQualityName),
            releasePersonal?.releaseQuality,
            valueForCodeOrName(sleeveOptions, releasePersonal?.coverQuality, releasePersonal?.coverQualityName),
            releasePersonal?.coverQuality,
            toPurchaseDateText(releasePersonal?.purchaseTime),
            releasePersonal?.purchaseChannel ?: "",
            toOptionalPriceText(releasePersonal?.purchasePrice),
            toInitialMallFreightModeOrNull(dto?.freightType)
        )
    }

    /**
     * An unsuccessful response throws with the server message or a fixed fallback text. On success
     * the response data is ignored, and the command supplies the message and product id.
     */
    fun mapSubmitResult(response: DefaultResponse<MallShopProductCardDto?>, command: MallProductPublishCommand): MallOperationResult {
        if (!response.isSuccess()) {
            val errorMessage = response.errorMessage;
            val message = (if (errorMessage.isBlank()) "\u63d0\u4ea4\u5546\u54c1\u5931\u8d25" else errorMessage);
            throw MallRemoteDataException(message)
        };
        return MallOperationResult(true, command.successMessage, command.productId)
    }
}
