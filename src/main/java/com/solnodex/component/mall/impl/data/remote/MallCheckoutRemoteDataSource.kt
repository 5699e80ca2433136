/*
 * Implements the checkout repositories for confirming an order, creating an order, creating a
 * payment, estimating freight and listing payment channels, all through the injected trade API.
 * Each public method first checks its command locally and throws a local invalid-request exception
 * before any request is sent if the check fails. It then passes a request lambda and a DTO mapper
 * to execute, which runs them through DynaNetworkClient.safeApiCall and returns the mapped value
 * or throws MallCheckoutRemoteException. The private mappers return null whenever the response is
 * incomplete or does not agree with the command that produced it. The response data together with
 * that null result goes to MallCheckoutResponseParser.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.checkout.MallCheckoutConfirmCommand
import com.solnodex.component.mall.checkout.MallCheckoutConfirmation
import com.solnodex.component.mall.checkout.MallCheckoutOrderContext
import com.solnodex.component.mall.checkout.MallCheckoutOrderError
import com.solnodex.component.mall.checkout.MallCheckoutPaymentChannel
import com.solnodex.component.mall.checkout.MallCheckoutPaymentContext
import com.solnodex.component.mall.checkout.MallCheckoutPaymentRepository
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.component.mall.checkout.MallCheckoutRemarkPolicy
import com.solnodex.component.mall.checkout.MallCheckoutRemoteException
import com.solnodex.component.mall.checkout.MallCheckoutRepository
import com.solnodex.component.mall.checkout.MallFreightEstimate
import com.solnodex.component.mall.checkout.MallFreightEstimateCommand
import com.solnodex.component.mall.checkout.MallOrderCreateCommand
import com.solnodex.component.mall.checkout.MallPaymentCreateCommand
import com.solnodex.component.mall.checkout.MallPaymentCreateResult
import com.solnodex.component.mall.presentation.MallShippingOriginFormatter
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.DefaultResponse

import java.math.BigDecimal
import java.util.concurrent.CancellationException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.last

/**
 * 结账相关的远程数据源：确认订单、创建订单、创建支付单、运费估算和支付方式。
 *
 * 远程请求只经过注入的 [MallCheckoutTradeApi]。
 */
internal class MallCheckoutRemoteDataSource(
    private val api: MallCheckoutTradeApi,
) : MallCheckoutRepository, MallCheckoutPaymentRepository {
    /**
     * 执行远程调用；失败时抛出 [MallCheckoutRemoteException]，调用被取消时重新抛出取消异常。
     */
    private suspend fun <TDto, TResult> execute(
        fallback: String,
        userFacingErrorCodes: Set<String> = emptySet(),
        call: suspend () -> DefaultResponse<TDto>,
        map: (TDto?) -> TResult?,
    ): TResult {
        // These three variables are captured and written inside the terminal lambda, then read
        // after the flow finishes, so the outcome of the last attempt is still known once
        // safeApiCall has wrapped it.
        var cancellation: CancellationException? = null
        var responseCode: String? = null
        var responseMessage: String? = null
        val terminal = suspend {
            try {
                val result = call()
                responseCode = result.code
                responseMessage = result.message
                // The mapper runs here, inside the request lambda. Its possibly-null result is
                // handed to MallCheckoutResponseParser along with the raw response and the
                // fallback text. Whatever that yields is what safeApiCall wraps as the result
                // handled below.
                MallCheckoutResponseParser(result, map(result.data), fallback)
            } catch (e: CancellationException) {
                // 记录取消，以便在网络层吞掉异常后仍能向外传播
                cancellation = e
                throw e
            }
        }
        // last() waits for the final emission of the result flow, so intermediate states are
        // skipped and only a finished Success or Error is examined.
        val response = DynaNetworkClient.safeApiCall(terminal).last()
        // A recorded cancellation is rethrown first, so a cancelled call is never reported as a
        // remote error.
        cancellation?.let { throw it }
        // This throws if the surrounding coroutine was cancelled even though no
        // CancellationException passed through call, for example when the cancellation came after
        // the request returned.
        currentCoroutineContext().ensureActive()
        // Success returns its data, cast to the caller's result type. Error becomes a
        // MallCheckoutRemoteException whose message falls back to fallback when blank. Example:
        // the server replies with code X, which is in userFacingErrorCodes, and message "  库存不足 ";
        // userFacingMessage is then "库存不足". If the error code differs from the server's response
        // code, the message stays null.
        throw when (response) {
            is ApiResult.Success -> return response.data as TResult
            is ApiResult.Error -> MallCheckoutRemoteException(
                code = response.exception.code,
                message = response.exception.message.ifBlank { fallback },
                userFacingMessage = responseMessage
                    ?.trim()
                    ?.takeIf {
                        // Comparing the error code with the recorded server code makes sure the
                        // server message is only shown for the exact error the server itself
                        // reported.
                        responseCode == response.exception.code &&
                            response.exception.code in userFacingErrorCodes &&
                            it.isNotEmpty()
                    },
            )
            is ApiResult.Loading -> error("unreachable")
        }
    }

    /**
     * 本地校验失败时使用的异常。
     */
    private fun invalidRequest(message: String): MallCheckoutRemoteException {
        // LOCAL_INVALID_REQUEST keeps failures from local validation apart from server error
        // codes, and such a code has no user-facing message.
        return MallCheckoutRemoteException(LOCAL_INVALID_REQUEST, message)
    }

    override suspend fun confirmOrder(
        command: MallCheckoutConfirmCommand,
    ): MallCheckoutConfirmation {
        // The product id must parse as a Long greater than zero: "0", "-3" and "abc" are all
        // rejected before any request is sent.
        val productId = command.productId.toLongOrNull()?.takeIf { it > 0L }
            ?: throw invalidRequest("商品信息不可用")
        val skuCode = command.skuCode.takeIf { it.isNotBlank() && it.length <= MAX_SKU_CODE_LENGTH }
            ?: throw invalidRequest("商品信息不可用")
        val productVersion = command.productVersion.takeIf { it > 0 }
            ?: throw invalidRequest("商品信息不可用")
        // The raw response is kept outside execute so that the catch block below can still read
        // the data when execute throws.
        var response: DefaultResponse<MallOrderConfirmResponseDto>? = null
        try {
            return execute(
                fallback = NETWORK_FALLBACK_MESSAGE,
                userFacingErrorCodes = MallCheckoutOrderError.confirmUserFacingCodes,
                call = {
                    api.confirmOrder(
                        productId = productId,
                        productVersion = productVersion,
                        skuCode = skuCode,
                    ).also { response = it }
                },
                map = { dto -> dto.toCheckoutConfirmationOrNull(command) },
            )
        } catch (cause: MallCheckoutRemoteException) {
            // The failure is rethrown with the same code, message and user-facing message. The
            // confirmation mapped from any data that did arrive goes in as the third argument.
            // That argument is null when no response came back or when its data does not map.
            throw MallCheckoutRemoteException(
                cause.code,
                cause.message ?: "",
                response?.data.toCheckoutConfirmationOrNull(command),
                cause.userFacingMessage,
            )
        }
    }

    override suspend fun createOrder(
        command: MallOrderCreateCommand,
    ): MallCheckoutOrderContext {
        val productId = command.productId.toLongOrNull()?.takeIf { it > 0L }
            ?: throw invalidRequest("商品信息不可用")
        val skuCode = command.skuCode.takeIf { it.isNotBlank() && it.length <= MAX_SKU_CODE_LENGTH }
            ?: throw invalidRequest("商品信息不可用")
        val productVersion = command.productVersion.takeIf { it > 0 }
            ?: throw invalidRequest("商品信息不可用")
        val addressId = command.addressId.toLongOrNull()?.takeIf { it > 0L }
            ?: throw invalidRequest("收货地址不可用")
        // Remark length is counted in graphemes through MallCheckoutRemarkPolicy rather than in
        // UTF-16 chars. A remark longer than 50 graphemes is rejected, while a null remark passes
        // through unchanged.
        val buyerRemark = command.buyerRemark?.let {
            if (MallCheckoutRemarkPolicy.graphemeCount(it) > MAX_BUYER_REMARK_LENGTH) {
                throw invalidRequest("订单备注不可用")
            }
            it
        }
        // The product amount must be positive, while freight may be zero.
        val productAmountCent = command.productAmountCent.takeIf { it > 0L }
            ?: throw invalidRequest("商品金额不可用")
        val freightAmountCent = command.freightAmountCent.takeIf { it >= 0L }
            ?: throw invalidRequest("运费不可用")
        // The payable amount must equal product plus freight exactly, for example 12900 + 1000 =
        // 13900 cents. Any other value is rejected.
        val payableAmountCent = command.payableAmountCent.takeIf {
            it == productAmountCent + freightAmountCent
        } ?: throw invalidRequest("订单金额不可用")
        // clientRequestId must be non-blank and at most 64 characters long. It is sent with the
        // request and copied into the resulting order context.
        val clientRequestId = command.clientRequestId
            .takeIf {
                it.isNotBlank() && it.length <= MAX_CLIENT_REQUEST_ID_LENGTH
            } ?: throw invalidRequest("订单请求标识不可用")
        return execute(
            fallback = NETWORK_FALLBACK_MESSAGE,
            userFacingErrorCodes = MallCheckoutOrderError.createUserFacingCodes,
            call = {
                api.createOrder(
                    MallOrderCreateRequestDto(
                        productId = productId,
                        skuCode = skuCode,
                        productVersion = productVersion,
                        addressId = addressId,
                        buyerRemark = buyerRemark,
                        productAmountCent = productAmountCent,
                        freightAmountCent = freightAmountCent,
                        payableAmountCent = payableAmountCent,
                        clientRequestId = clientRequestId,
                    ),
                )
            },
            map = { dto -> dto.toOrderContextOrNull(command) },
        )
    }

    /**
     * No local checks run here. The order number, channel and request id go to the API exactly as
     * they arrive in the command.
     */
    override suspend fun createPayment(
        command: MallPaymentCreateCommand,
    ): MallPaymentCreateResult {
        return execute(
            fallback = "支付单创建失败，请重试",
            call = {
                api.createPayment(
                    MallPaymentCreateRequestDto(
                        orderNo = command.orderContext.orderNo,
                        channel = command.channel,
                        clientRequestId = command.clientRequestId,
                    ),
                )
            },
            map = { dto -> dto.toPaymentCreateResultOrNull(command) },
        )
    }

    override suspend fun estimateFreight(
        command: MallFreightEstimateCommand,
    ): MallFreightEstimate {
        // The ids are only checked to be positive numbers. The request carries the original
        // strings from the command, not these parsed values.
        val productId = command.productId.toLongOrNull()?.takeIf { it > 0 }
        val addressId = command.addressId.toLongOrNull()?.takeIf { it > 0 }
        if (
            productId == null ||
            addressId == null ||
            command.skuCode.isBlank()
        ) {
            throw invalidRequest("运费请求信息不可用")
        }
        return execute(
            fallback = "网络异常，请稍后重试",
            call = {
                api.estimateOrderFreight(
                    MallFreightEstimateRequestDto(
                        productId = command.productId,
                        skuCode = command.skuCode,
                        addressId = command.addressId,
                    ),
                )
            },
            map = { dto ->
                val freight = dto?.freightAmount.toFreightAmountOrNull()
                    ?: return@execute null
                val freightCent = dto?.freightAmountCent
                    ?.takeIf { it >= 0L }
                    ?: return@execute null
                MallFreightEstimate(
                    amountYuan = freight,
                    amountCent = freightCent,
                )
            },
        )
    }

    /**
     * The result is an empty list when the response data is null or every entry is filtered out.
     */
    override suspend fun loadPaymentChannels(): List<MallCheckoutPaymentChannel> {
        return execute(
            fallback = "支付方式暂不可用",
            call = { api.loadPaymentChannels() },
            map = { dtos ->
                dtos.orEmpty().mapNotNull { dto ->
                    val channel = dto.channel?.takeIf(String::isNotBlank) ?: return@mapNotNull null
                    // Entries missing a channel, display name or invoke type are dropped rather
                    // than failing the whole list.
                    val displayName = dto.displayName?.takeIf(String::isNotBlank)
                        ?: return@mapNotNull null
                    val invokeType = dto.invokeType?.takeIf(String::isNotBlank)
                        ?: return@mapNotNull null
                    // Only the ALIPAY and ALIPAY_SANDBOX channels with invoke type
                    // APP_ORDER_STRING are kept; anything else is dropped.
                    if (
                        channel !in setOf("ALIPAY", "ALIPAY_SANDBOX") ||
                        invokeType != "APP_ORDER_STRING"
                    ) {
                        return@mapNotNull null
                    }
                    MallCheckoutPaymentChannel(
                        channel = channel,
                        displayName = displayName,
                        invokeType = invokeType,
                        logo = dto.logo?.takeIf(String::isNotBlank),
                    )
                }
            },
        )
    }

    /**
     * This returns null on any missing field or inconsistency. The response's product id and SKU
     * must match the command, the quantity must be 1, the product amount must equal the item price
     * and be positive, fee freight must equal delivery freight, and payable must equal product
     * plus freight.
     */
    private fun MallOrderConfirmResponseDto?.toCheckoutConfirmationOrNull(
        command: MallCheckoutConfirmCommand,
    ): MallCheckoutConfirmation? {
        val dto = this ?: return null
        val version = dto.productVersion?.takeIf { it > 0 } ?: return null
        val seller = dto.seller ?: return null
        if (seller.sellerUid?.let { it > 0L } != true) return null
        val sellerName = seller.name.normalizedText() ?: return null
        val item = dto.item ?: return null
        val productId = item.productId?.takeIf { it > 0L } ?: return null
        if (productId.toString() != command.productId) return null
        if (item.skuCode.normalizedText() != command.skuCode) return null
        if (item.quantity != CHECKOUT_QUANTITY) return null
        val title = item.title.normalizedText() ?: return null
        val fee = dto.fee ?: return null
        val delivery = dto.delivery ?: return null
        val productAmount = fee.productAmount.toMoneyAmountOrNull() ?: return null
        val unitPrice = item.price.toMoneyAmountOrNull() ?: return null
        // compareTo ignores scale, so "129.0" and "129.00" count as equal, whereas equals would
        // treat them as different.
        if (productAmount.compareTo(unitPrice) != 0 || productAmount.signum() <= 0) return null
        val freightAmount = fee.freightAmount.toMoneyAmountOrNull() ?: return null
        val deliveryFreightAmount = delivery.freightAmount.toMoneyAmountOrNull() ?: return null
        if (freightAmount.compareTo(deliveryFreightAmount) != 0) return null
        val payableAmount = fee.payableAmount.toMoneyAmountOrNull() ?: return null
        // Example: product 129.00 and freight 10 require payable 139.00, or 139 or 139.0, since
        // scale is ignored.
        if (payableAmount.compareTo(productAmount.add(freightAmount)) != 0) return null
        // 运费类型：10 包邮，20 按距离计算，30 固定运费
        val shippingFee = when (delivery.freightType) {
            MallFreightTypes.FREE -> MallFreight(mode = MallFreightMode.FREE)
            MallFreightTypes.DISTANCE -> MallFreight(mode = MallFreightMode.DISTANCE)
            MallFreightTypes.FIXED -> MallFreight(
                mode = MallFreightMode.FIXED,
                fixedAmountYuan = deliveryFreightAmount,
            )
            else -> return null
        }
        // Blank artist names are skipped and the rest are joined with " / ". The result is an
        // empty string when there are none.
        val artist = item.artistNames.normalizedTexts().joinToString(" / ")
        val format = item.format.normalizedText()
        val year = item.releaseYear?.takeIf { it > 0 }?.toString()
        val country = item.country.normalizedTexts()
            .takeIf(List<String>::isNotEmpty)
            ?.joinToString(" / ")
        // Format, year and the joined countries are separated by two spaces, and missing parts are
        // left out. Example: "LP  1975  UK / US".
        val meta = listOfNotNull(format, year, country).joinToString("  ")
        val cover = item.cover.normalizedText()
        val avatar = seller.avatar.normalizedText()
        // The quality lines become empty strings rather than null when the description is missing
        // or blank.
        val releaseQuality = item.releaseQualityDesc.normalizedText()
            ?.let { "唱片成色：$it" }
            .orEmpty()
        val coverQuality = item.coverQualityDesc.normalizedText()
            ?.let { "封套状态：$it" }
            .orEmpty()
        // The SKU comes from the command; the response's SKU was already checked to match it. The
        // product price is set to the validated product amount.
        return MallCheckoutConfirmation(
            product = MallCheckoutProduct(
                productId = productId.toString(),
                skuCode = command.skuCode,
                productVersion = version,
                title = title,
                artist = artist,
                releaseMetaText = meta,
                imageUrl = cover,
                sellerName = sellerName,
                sellerAvatarUrl = avatar,
                null,
                null,
                releaseQuality,
                coverQuality,
                shippingOriginText = MallShippingOriginFormatter.format(
                    provinceName = delivery.shipProvinceName,
                    cityName = delivery.shipCityName,
                ),
                priceAmountYuan = productAmount,
                freight = shippingFee,
                sellerActionUri = seller.action?.uri.normalizedText(),
            ),
            productAmountYuan = productAmount,
            freightAmountYuan = freightAmount,
            payableAmountYuan = payableAmount,
        )
    }

    /**
     * A context is built only for an order in pending-payment status that has a non-blank number
     * and expiry time, a non-negative payable amount and a positive server time. The product id
     * and request id are taken from the command.
     */
    private fun MallOrderCreateResponseDto?.toOrderContextOrNull(
        command: MallOrderCreateCommand,
    ): MallCheckoutOrderContext? {
        val dto = this ?: return null
        val orderNo = dto.orderNo?.takeIf { it.isNotBlank() } ?: return null
        if (dto.status != PENDING_PAYMENT_STATUS) return null
        val amount = dto.payableAmountCent?.takeIf { it >= 0L } ?: return null
        val expireTime = dto.payExpireTime?.takeIf { it.isNotBlank() } ?: return null
        val serverTime = dto.serverTime?.takeIf { it > 0L } ?: return null
        return MallCheckoutOrderContext(
            orderNo = orderNo,
            status = PENDING_PAYMENT_STATUS,
            payableAmountCent = amount,
            payExpireTime = expireTime,
            serverTime = serverTime,
            productId = command.productId,
            clientRequestId = command.clientRequestId,
        )
    }

    private fun MallPaymentCreateResponseDto?.toPaymentCreateResultOrNull(
        command: MallPaymentCreateCommand,
    ): MallPaymentCreateResult? {
        val dto = this ?: return null
        // The payment number, channel, status, expiry time and server time must each be non-blank
        // after trimming, or the whole result is null.
        val paymentNo = dto.paymentNo?.trim()?.takeIf(String::isNotBlank) ?: return null
        val channel = dto.channel?.trim()?.takeIf(String::isNotBlank) ?: return null
        val status = dto.status?.trim()?.takeIf(String::isNotBlank) ?: return null
        val payExpireTime = dto.payExpireTime?.trim()?.takeIf(String::isNotBlank) ?: return null
        val serverTime = dto.serverTime?.trim()?.takeIf(String::isNotBlank) ?: return null
        return MallPaymentCreateResult(
            context = MallCheckoutPaymentContext(
                orderNo = command.orderContext.orderNo,
                paymentNo = paymentNo,
                productId = command.orderContext.productId,
                channel = channel,
                status = status,
                payExpireTime = payExpireTime,
                serverTime = serverTime,
                clientRequestId = command.clientRequestId,
            ),
            invokeType = dto.invokeType?.trim()?.takeIf(String::isNotBlank),
            invokePayload = dto.invokePayload?.takeIf(String::isNotBlank),
        )
    }

    private fun List<String>?.normalizedTexts(): List<String> {
        return orEmpty().mapNotNull { it.normalizedText() }
    }

    /**
     * This trims the text and turns blank or null into null, which is how every optional text
     * field in the mappers is read.
     */
    private fun String?.normalizedText(): String? {
        return this?.trim()?.takeIf(String::isNotBlank)
    }

    /**
     * Amounts with more than two decimal places, or below zero, are rejected. Example: "12.345"
     * and "-1" give null, while "12.3" passes.
     */
    private fun String?.toMoneyAmountOrNull(): BigDecimal? {
        val amount = this?.trim()?.toBigDecimalOrNull() ?: return null
        if (amount.scale() > MONEY_SCALE || amount.signum() < 0) return null
        return amount
    }

    /**
     * Unlike toMoneyAmountOrNull, this does not check scale; only a negative sign makes it return
     * null.
     */
    private fun String?.toFreightAmountOrNull(): BigDecimal? {
        val amount = this?.trim()?.toBigDecimalOrNull() ?: return null
        return amount.takeIf { it.signum() >= 0 }
    }

    private companion object {
        /**
         * The confirmation is only accepted for a single item, and this value is compared with the
         * quantity in the response.
         */
        const val CHECKOUT_QUANTITY = 1
        const val MAX_SKU_CODE_LENGTH = 64
        const val MAX_CLIENT_REQUEST_ID_LENGTH = 64
        const val MAX_BUYER_REMARK_LENGTH = 50
        const val MONEY_SCALE = 2
        const val LOCAL_INVALID_REQUEST = "LOCAL_INVALID_REQUEST"
        const val NETWORK_FALLBACK_MESSAGE = "内容加载失败，请重试"
        /**
         * Status code that an order-create response must carry for the order context to be built.
         */
        const val PENDING_PAYMENT_STATUS = 10
    }
}
