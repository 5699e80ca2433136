/*
 * Declares the order detail data calls and maps decoded wire data into the UI model.
 * decodeOrderDetailResponse parses raw JSON into DefaultResponse<OrderDetailDto> with one shared
 * Gson and a fixed generic type. toModelOrNull then checks the required fields, and one missing
 * field turns the whole detail into null. Optional fields just become null instead. Action
 * responses always become an OrderActionResult with an optional H5 URL. The logging helpers write
 * the route, the stage and a sanitized code at INFO, and a splitter cuts large payloads by UTF-8
 * byte size.
 */
package com.solnodex.component.mall.order.detail

import com.solnodex.component.mall.presentation.MallShippingOriginFormatter
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.lib.network.model.DefaultResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

interface OrderDetailRepository {
    suspend fun load(orderNo: String): MallOrderDetail
    suspend fun execute(orderNo: String, operationCode: String): OrderActionResult
    suspend fun cancel(orderNo: String): OrderActionResult
    suspend fun delete(orderNo: String): OrderActionResult
}

private val ORDER_DETAIL_GSON = Gson()

/**
 * An anonymous TypeToken subclass keeps the type argument that erasure would drop, so Gson builds
 * OrderDetailDto values instead of plain maps.
 */
private val ORDER_DETAIL_RESPONSE_TYPE: Type =
    object : TypeToken<DefaultResponse<OrderDetailDto>>() {}.type

/**
 * Malformed JSON makes Gson throw JsonSyntaxException to the caller.
 */
fun decodeOrderDetailResponse(rawResponseJson: String): DefaultResponse<OrderDetailDto> =
    ORDER_DETAIL_GSON.fromJson(rawResponseJson, ORDER_DETAIL_RESPONSE_TYPE)

/**
 * Uses the trimmed fullAddress when it is present. Otherwise it joins the trimmed non-blank parts
 * with no separator, so province "A", a null city and address " B " give "AB". It returns null
 * when nothing is left, which makes toModelOrNull drop the address.
 */
private fun OrderAddressDto.displayAddress(): String? {
    val source = this
    val fullAddress = source.fullAddress?.trim()?.takeIf { it.isNotBlank() }
    if (fullAddress != null) return fullAddress
    return listOf(
        source.provinceName,
        source.cityName,
        source.districtName,
        source.townName,
        source.address
    )
        .mapNotNull { it?.trim()?.takeIf { value -> value.isNotBlank() } }
        .joinToString(separator = "")
        .takeIf { it.isNotBlank() }
}

/**
 * Returns null unless the role is ROLE_BUYER or ROLE_SELLER, the status is in
 * SUPPORTED_STATUS_CODES, and item, orderInfo, fee, order number, unit price, product, freight and
 * payable amounts, status description, a positive product id and a positive quantity are all
 * present.
 */
fun OrderDetailDto?.toModelOrNull(): MallOrderDetail? {
    if (this == null) return null
    val role = currentRole?.takeIf { it == ROLE_BUYER || it == ROLE_SELLER } ?: return null
    val sourceItem = item ?: return null
    val sourceOrderInfo = orderInfo ?: return null
    val sourceFee = fee ?: return null

    val orderNo = sourceOrderInfo.orderNo?.trim()?.takeIf { it.isNotBlank() } ?: return null
    // Prices are kept as the trimmed server text; nothing here parses or formats them as numbers.
    val unitPrice = sourceItem.unitPrice?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val productAmount = sourceFee.productAmount?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val freightAmount = sourceFee.freightAmount?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val payableAmount = sourceFee.payableAmount?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val resolvedStatus = status?.takeIf { it in SUPPORTED_STATUS_CODES } ?: return null
    val resolvedStatusDesc = statusDesc?.trim()?.takeIf { it.isNotBlank() } ?: return null

    // Buttons without a code, text or sortNo are dropped. The rest are ordered by sortNo, and
    // because sortedBy is stable, buttons with equal sortNo keep their server order.
    val normalizedOperationButtons = operationButtons.orEmpty()
        .mapNotNull { it.toModelOrNull() }
        .sortedBy { it.sortNo }
    // The countdown is kept only for a buyer and only when it is zero or more. A seller, a null
    // value or -1 all give null.
    val normalizedPayRemainSeconds = payRemainSeconds.takeIf { value ->
        role == ROLE_BUYER && value != null && value >= 0
    }
    val normalizedReceiver = receiver?.toModelOrNull()
    // The sender address is only shown to the seller once the order has been paid.
    val normalizedSender = sender?.toModelOrNull()
        ?.takeIf { role == ROLE_SELLER && status != STATUS_PENDING_PAYMENT }
    // The id must be a positive Long and is stored as its decimal string. An id of 0 or below
    // rejects the whole detail.
    val productId = sourceItem.productId?.takeIf { it > 0L }?.toString() ?: return null
    // A missing title becomes an empty string rather than rejecting the order.
    val itemTitle = sourceItem.title?.trim().orEmpty()
    // Blank names are removed before joining, so ["A", " ", "B"] gives "A / B". An empty or
    // all-blank list gives null. Non-blank names are not trimmed.
    val itemArtists = sourceItem.artistNames.orEmpty()
        .filter { it.isNotBlank() }
        .joinToString(" / ")
        .takeIf { it.isNotBlank() }
    val itemFormat = sourceItem.format?.trim()?.takeIf { it.isNotBlank() }
    // A quantity of zero, a negative quantity or a null quantity rejects the whole detail.
    val itemQuantity = sourceItem.quantity?.takeIf { it > 0 } ?: return null
    val itemCover = sourceItem.cover?.trim()?.takeIf { it.isNotBlank() }
    // The release year passes through with no range check.
    val itemReleaseYear = sourceItem.releaseYear
    val itemCountry = sourceItem.country.orEmpty()
        .filter { it.isNotBlank() }
        .joinToString(" / ")
        .takeIf { it.isNotBlank() }
    val itemStyleOrGenre = sourceItem.styleOrGenre?.trim()?.takeIf { it.isNotBlank() }
    val itemReleaseQualityDesc = sourceItem.releaseQualityDesc?.trim()?.takeIf { it.isNotBlank() }
    val itemCoverQualityDesc = sourceItem.coverQualityDesc?.trim()?.takeIf { it.isNotBlank() }
    val itemReleaseActionUri = sourceItem.releaseAction?.uri.normalizedActionUri()
    val normalizedBuyerRemark = sourceOrderInfo.buyerRemark?.trim()?.takeIf { it.isNotBlank() }
    val normalizedCloseReason = sourceOrderInfo.closeReason?.trim()?.takeIf { it.isNotBlank() }
    // Discount and paid amounts are optional, unlike the three required amounts above.
    val discountAmount = sourceFee.discountAmount?.trim()?.takeIf { it.isNotBlank() }
    val paidAmount = sourceFee.paidAmount?.trim()?.takeIf { it.isNotBlank() }

    return MallOrderDetail(
        status = resolvedStatus,
        statusDesc = resolvedStatusDesc,
        role = role,
        buttons = normalizedOperationButtons,
        payRemainSeconds = normalizedPayRemainSeconds,
        receiver = normalizedReceiver,
        sender = normalizedSender,
        item = OrderItem(
            productId = productId,
            title = itemTitle,
            artists = itemArtists,
            format = itemFormat,
            unitPrice = unitPrice,
            quantity = itemQuantity,
            cover = itemCover,
            releaseYear = itemReleaseYear,
            country = itemCountry,
            styleOrGenre = itemStyleOrGenre,
            releaseQuality = itemReleaseQualityDesc,
            coverQuality = itemCoverQualityDesc,
            releaseActionUri = itemReleaseActionUri
        ),
        orderInfo = OrderInfo(
            orderNo = orderNo,
            buyerRemark = normalizedBuyerRemark,
            closeReason = normalizedCloseReason,
            createTime = sourceOrderInfo.createTime,
            paidTime = sourceOrderInfo.paidTime,
            shippedTime = sourceOrderInfo.shippedTime,
            closedTime = sourceOrderInfo.closedTime
        ),
        fee = OrderFee(
            productAmount = productAmount,
            freightAmount = freightAmount,
            payableAmount = payableAmount,
            discountAmount = discountAmount,
            paidAmount = paidAmount
        ),
        counterparty = counterparty?.toModelOrNull(),
        delivery = delivery?.toModelOrNull()
    )
}

/**
 * Always returns a result, even for a null response. The URL is null when it is absent or blank.
 */
internal fun OrderActionResponseDto?.toActionResultOrNull(): OrderActionResult =
    OrderActionResult(this?.h5Url?.trim()?.takeIf { it.isNotBlank() })

private fun OrderOperationButtonDto.toModelOrNull(): OrderOperationButton? {
    val code = operationCode?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val text = buttonText?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val sortNo = sortNo ?: return null
    return OrderOperationButton(
        code = code,
        text = text,
        sortNo = sortNo
    )
}

/**
 * Contact name, mobile and a displayable address are all required. If any is missing, the receiver
 * or sender becomes null while the order still loads.
 */
private fun OrderAddressDto.toModelOrNull(): OrderAddress? {
    val contactName = contactName?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val mobile = mobile?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val fullAddress = displayAddress() ?: return null
    return OrderAddress(
        contactName = contactName,
        mobile = mobile,
        address = fullAddress
    )
}

/**
 * Builds a counterparty from any non-null DTO. Each blank text field becomes null instead of
 * causing a rejection.
 */
private fun OrderDetailCounterpartyDto.toModelOrNull(): OrderDetailCounterparty {
    val source = this
    return OrderDetailCounterparty(
        uid = source.uid?.trim()?.takeIf { it.isNotBlank() },
        name = source.name?.trim()?.takeIf { it.isNotBlank() },
        avatar = source.avatar?.trim()?.takeIf { it.isNotBlank() },
        storeOwner = source.storeOwnerStatus == 1,
        badge = source.wearBadges.orEmpty()
            .firstNotNullOfOrNull { badgeDto ->
                val iconUrl = badgeDto.iconUrl?.trim()?.takeIf { it.isNotBlank() } ?: return@firstNotNullOfOrNull null
                OrderBadge(
                    title = badgeDto.badgeTitle?.trim()?.takeIf { it.isNotBlank() },
                    iconUrl = iconUrl
                )
            },
        actionUri = source.action?.uri.normalizedActionUri()
    )
}

/**
 * freightType is copied as is, and the ship place text comes from MallShippingOriginFormatter
 * using the province and city names.
 */
private fun OrderDeliveryDto.toModelOrNull(): OrderDelivery =
    OrderDelivery(
        freightType = this.freightType,
        shipPlace = MallShippingOriginFormatter.format(
            provinceName = this.shipProvinceName,
            cityName = this.shipCityName
        )
    )

/**
 * The early return means nothing is built when INFO is off. Output looks like "route=<routePath>
 * stage=load code=OK body_renderable=true", and code or body_renderable is left out when it is
 * null.
 */
internal fun logOrderDetailRequest(
    stage: String,
    routePath: String,
    code: String? = null,
    bodyRenderable: Boolean? = null
) {
    if (DynaLog.shouldLog(LogLevel.INFO).not()) return
    val message = buildString {
        append("route=")
        append(routePath)
        append(" stage=")
        append(stage)
        if (code != null) {
            append(" code=")
            append(sanitizedOrderDetailLogCode(code))
        }
        if (bodyRenderable != null) {
            append(" body_renderable=")
            append(bodyRenderable)
        }
    }
    DynaLog.log(LogLevel.INFO, ORDER_DETAIL_LOG_TAG, message)
}

// Debug payload logging is disabled in this build.
internal fun logOrderDetailDebugRequest(orderNo: String) {
}

// Debug payload logging is disabled in this build.
internal fun logOrderDetailDebugResponse(rawResponseJson: String) {
}

/**
 * Splits the payload first, then writes each chunk as its own DEBUG line with kind and a part
 * counter such as part=2/3. The DEBUG check runs once per chunk.
 */
private fun logOrderDetailDebugPayload(
    kind: String,
    payload: String
) {
    val chunks = splitOrderDetailDebugPayload(payload)
    chunks.forEachIndexed { index, chunk ->
        if (DynaLog.shouldLog(LogLevel.DEBUG)) {
            DynaLog.log(
                LogLevel.DEBUG,
                ORDER_DETAIL_DEBUG_LOG_TAG,
                "path=$ORDER_DETAIL_ROUTE_PATH kind=$kind part=${index + 1}/${chunks.size} json=$chunk"
            )
        }
    }
}

/**
 * Produces a one-key JSON object, so orderNo A1 becomes {"orderNo":"A1"}.
 */
fun orderDetailDebugRequestJson(orderNo: String): String =
    ORDER_DETAIL_GSON.toJson(mapOf("orderNo" to orderNo))

/**
 * Keeps the trimmed code only if it is 1 to 32 ASCII letters, digits, underscores or hyphens, so "
 * 40001 " logs as "40001". Null, blank, longer or other text logs as "unknown".
 */
fun sanitizedOrderDetailLogCode(code: String?): String =
    code
        ?.trim()
        ?.takeIf { it.matches(ORDER_DETAIL_LOG_CODE) }
        ?: UNKNOWN_CODE_LOG_VALUE

// Splits on code point boundaries so that each chunk stays within maxChunkBytes of UTF-8.
fun splitOrderDetailDebugPayload(
    payload: String,
    maxChunkBytes: Int = ORDER_DETAIL_DEBUG_LOG_CHUNK_BYTES
): List<String> {
    // A limit of zero or less throws IllegalArgumentException.
    require(maxChunkBytes > 0)
    // An empty payload still yields one empty chunk, which gives a part count of 1/1.
    if (payload.isEmpty()) return listOf("")

    val chunks = mutableListOf<String>()
    var chunkStart = 0
    var chunkBytes = 0
    var index = 0
    while (index < payload.length) {
        // Steps one code point at a time, so a surrogate pair is never cut between chunks.
        val codePoint = Character.codePointAt(payload, index)
        val charCount = Character.charCount(codePoint)
        // UTF-8 length of this code point is 1 to 4 bytes, for example 3 for 中.
        val clusterBytes = String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8).size
        // Closes the current chunk before a code point that would push it past the limit. With
        // limit 4 and "aé中" (1+2+3 bytes), the chunks are "aé" and "中". The chunkBytes > 0 guard
        // stops a code point larger than the limit from producing an empty chunk, and that code
        // point gets its own oversize chunk instead.
        if (chunkBytes > 0 && chunkBytes + clusterBytes > maxChunkBytes) {
            chunks += payload.substring(chunkStart, index)
            chunkStart = index
            chunkBytes = 0
        }
        chunkBytes += clusterBytes
        index += charCount
    }
    // Added without a check because the loop always leaves at least one code point pending for a
    // non-empty payload.
    chunks += payload.substring(chunkStart)
    return chunks
}

/**
 * Trims the text and maps null or blank to null; it does not check URI syntax.
 */
private fun String?.normalizedActionUri(): String? =
    this?.trim()?.takeIf { it.isNotBlank() }

private const val ORDER_DETAIL_ROUTE_PATH = "/dyna-trade/order/detail"
private const val ROLE_BUYER = 10
private const val ROLE_SELLER = 20
/**
 * Used to hide the sender from the seller until the order is past pending payment.
 */
private const val STATUS_PENDING_PAYMENT = 10
private const val STATUS_PENDING_SHIPMENT = 20
private val SUPPORTED_STATUS_CODES = setOf(10, 20, 30, 40, 90)
private const val ORDER_DETAIL_LOG_TAG = "MallOrderDetail"
private const val ORDER_DETAIL_DEBUG_LOG_TAG = "MallOrderDetailWire"
/**
 * Upper bound in UTF-8 bytes for each debug log part.
 */
private const val ORDER_DETAIL_DEBUG_LOG_CHUNK_BYTES = 2_800
private const val UNKNOWN_CODE_LOG_VALUE = "unknown"
/**
 * Used with matches, so the whole trimmed code must fit the pattern.
 */
private val ORDER_DETAIL_LOG_CODE = Regex("[A-Za-z0-9_-]{1,32}")
