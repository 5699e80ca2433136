/*
 * Retrofit suspend endpoints for a seller or buyer order list: a cursor-paged list fetch,
 * per-status counts, running an order action, and cancelling or deleting an order by number. Each
 * call returns a DefaultResponse around a nullable payload, so callers must handle an absent body.
 */
package com.solnodex.component.mall.order.list.data

import com.solnodex.lib.network.model.DefaultResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderListApi {

    /**
     * Paging is by cursor: pass the previous page's lastId to get the next page. Retrofit leaves
     * out null query values, and it writes a list in orderNos as one repeated orderNos parameter
     * per element.
     */
    @GET("/dyna-trade/order/list")
    suspend fun loadOrders(
        @Query("role") role: Int,
        @Query("status") status: Int?,
        @Query("lastId") lastId: String?,
        @Query("orderNos") orderNos: List<String>? = null,
    ): DefaultResponse<OrderListPageDto?>

    @GET("/dyna-trade/order/status/count")
    suspend fun loadStatusCounts(
        @Query("role") role: Int,
    ): DefaultResponse<OrderStatusCountPageDto?>

    @POST("/dyna-trade/order/action/execute")
    suspend fun executeAction(
        @Body body: OrderActionRequestDto,
    ): DefaultResponse<OrderActionResponseDto?>

    @POST("/dyna-trade/order/cancel")
    suspend fun cancelOrder(
        @Body body: OrderNoRequestDto,
    ): DefaultResponse<Any?>

    @POST("/dyna-trade/order/delete")
    suspend fun deleteOrder(
        @Body body: OrderNoRequestDto,
    ): DefaultResponse<Any?>
}
