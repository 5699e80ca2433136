/*
 * Loads the first page of a shop product list for one load generation and renders the result. Both
 * success and failure go through the owner's finish calls, which can stop the render. The load
 * slot is released in every case.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult
import com.solnodex.component.mall.impl.data.remote.mallUserMessage
import java.util.concurrent.CancellationException

internal suspend fun loadFirstPageAndRender(
    owner: MallShopProductListOwner,
    loadGeneration: Long,
    request: MallShopProductListRequest,
    model: MallShopViewModel,
    message: String?,
) {
    try {
        val result = owner.loadFirstPage(
            generation = loadGeneration,
            nextRequest = request,
            pageSize = 20,
        ) ?: return
        // When the owner rejects this generation and request, the model is left as it is and
        // nothing is rendered.
        if (!owner.finishLoadWithResult(loadGeneration, request, result)) {
            return
        }
        model.errorMessage = null
        model.render(message = message)
    } catch (cause: CancellationException) {
        throw cause
    } catch (error: Throwable) {
        val errorMessage = error.mallUserMessage("加载商品失败")
        if (!owner.finishLoadWithError(loadGeneration, request, errorMessage)) {
            return
        }
        model.render(message = message ?: owner.errorMessage)
    } finally {
        // The load slot is released on every path, including cancellation.
        owner.finishLoad(loadGeneration)
    }
}
