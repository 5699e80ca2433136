package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.goods.GoodsList
import unnamed.Field
import unnamed.Get

interface GoodsSaleApi {
    /**
     * Returns one page per call, and callers step pageNo to read further records.
     */
    @Get("/dyna-trade/product/record-list")
    suspend fun getGoodsList(
        @Field("entityId") entityId: String,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int,
    ): DynaResponse<GoodsList>
}
