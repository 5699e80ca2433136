/*
 * Builds typed commands from raw product ids and price text, and maps server replies to operation
 * results. Callers build a command, send its body, then pass the reply and the command to
 * mapResult, which reads the stored message and id.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.lib.network.model.DefaultResponse

/** 将商品动作的远端 DTO 与结果映射收敛为纯函数。 */
internal object MallProductActionRemoteMapper {

    fun buildDeleteCommand(productId: String): MallProductActionCommand<MallProductDeleteRequestDto> {
        return MallProductActionCommand(
            body = MallProductDeleteRequestDto(productId = productId.requiredNumericProductId()),
            successMessage = "删除成功",
            productId = productId,
            removesProduct = true
        )
    }

    fun buildShelfCommand(
        productId: String,
        available: Boolean
    ): MallProductActionCommand<MallProductShelfRequestDto> {
        // true is sent as status 10 and false as 20.
        return MallProductActionCommand(
            body = MallProductShelfRequestDto(
                productId = productId.requiredNumericProductId(),
                availableStatus = if (available) 10 else 20
            ),
            successMessage = if (available) "已重新上架" else "已下架",
            productId = productId
        )
    }

    fun buildUpdatePriceCommand(
        productId: String,
        priceText: String
    ): MallProductActionCommand<MallProductUpdatePriceRequestDto> {
        val priceAmount = priceText.priceAmount()
        // Zero, negative or unparsable text (which priceAmount turns into 0.0) fails here with
        // IllegalArgumentException.
        require(priceAmount > 0.0) { "price must be greater than zero for product price update" }
        return MallProductActionCommand(
            body = MallProductUpdatePriceRequestDto(
                productId = productId.requiredNumericProductId(),
                price = priceAmount
            ),
            successMessage = "价格已更新",
            productId = productId
        )
    }

    fun mapResult(
        response: DefaultResponse<Unit?>,
        command: MallProductActionCommand<*>,
        fallbackErrorMessage: String
    ): MallOperationResult {
        // A failed reply throws rather than returning success = false. A blank server message is
        // replaced by the caller's fallback text.
        if (!response.isSuccess()) {
            throw MallRemoteDataException(response.errorMessage.ifBlank { fallbackErrorMessage })
        }
        // removedProductId is non-null only when removesProduct is set, which only
        // buildDeleteCommand does.
        return MallOperationResult(
            success = true,
            message = command.successMessage,
            productId = command.productId,
            removedProductId = command.productId.takeIf { command.removesProduct }
        )
    }

    private fun String.requiredNumericProductId(): Long {
        // Blank or non-numeric ids throw IllegalArgumentException. Text with spaces, such as "
        // 12", is also rejected because toLongOrNull does not trim.
        return requireNotNull(takeIf { it.isNotBlank() }?.toLongOrNull()) {
            "productId must be numeric for product action request"
        }
    }

    private fun String.priceAmount(): Double {
        // Trims, then strips both yen sign forms and thousands commas. "¥1,299.50" gives 1299.5,
        // and anything unparsable gives 0.0.
        return trim()
            .replace("￥", "")
            .replace("¥", "")
            .replace(",", "")
            .toDoubleOrNull()
            ?: 0.0
    }
}
