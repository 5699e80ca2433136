/*
 * Fetches one page of product records for an entity through Retrofit; entityId, pageNo and
 * pageSize are sent as query values and the reply is wrapped in DynaResponse.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.goods.GoodsList
import retrofit2.http.Query
import retrofit2.http.GET

interface GoodsSaleApi {
    @GET("/dyna-trade/product/record-list")
    suspend fun getGoodsList(
        @Query("entityId") entityId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<GoodsList>
}
