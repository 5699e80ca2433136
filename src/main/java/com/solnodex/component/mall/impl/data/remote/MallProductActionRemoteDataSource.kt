/*
 * Runs each product action in three steps: the mapper builds a command, its body goes to the trade
 * API, and the mapper turns the reply into a result. A blank or non-numeric id, or a non-positive
 * price, makes the mapper throw before any request is sent. A failed reply throws
 * MallRemoteDataException instead of returning a result.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallOperationResult

class MallProductActionRemoteDataSource(
    private val api: MallTradeApi
) {

    /**
     * The delete command sets removesProduct, so a successful result carries removedProductId
     * equal to productId.
     */
    suspend fun deleteProduct(productId: String): MallOperationResult {
        val command = MallProductActionRemoteMapper.buildDeleteCommand(productId)
        return MallProductActionRemoteMapper.mapResult(
            response = api.deleteProduct(command.body),
            command = command,
            fallbackErrorMessage = "删除商品失败"
        )
    }

    suspend fun updateProductAvailableStatus(
        productId: String,
        available: Boolean
    ): MallOperationResult {
        val command = MallProductActionRemoteMapper.buildShelfCommand(productId, available)
        return MallProductActionRemoteMapper.mapResult(
            response = api.updateProductShelf(command.body),
            command = command,
            fallbackErrorMessage = "商品状态更新失败"
        )
    }

    suspend fun updateProductPrice(
        productId: String,
        priceText: String
    ): MallOperationResult {
        // The price text is parsed before the request. For example, "¥1,299.00" is sent as 1299.0,
        // and text that cannot be parsed throws.
        val command = MallProductActionRemoteMapper.buildUpdatePriceCommand(productId, priceText)
        return MallProductActionRemoteMapper.mapResult(
            response = api.updateProductPrice(command.body),
            command = command,
            fallbackErrorMessage = "价格更新失败"
        )
    }
}
