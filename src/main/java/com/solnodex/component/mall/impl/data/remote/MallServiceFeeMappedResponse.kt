/*
 * Pairs a service-fee response envelope with an already-mapped payload and exposes both through
 * IResponseParser.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.IResponseParser

internal class MallServiceFeeMappedResponse<T>(
    private val response: MallServiceFeeResponseDto<*>,
    private val mapped: T
) : IResponseParser<T> {
    /**
     * Success also needs a non-null mapped value, so a null mapping reports failure even when the
     * envelope succeeded.
     */
    override fun isSuccess(): Boolean = response.isSuccess() && mapped != null

    override val yCode: String get() = response.yCode

    override val yData: T get() = mapped

    override val errorMessage: String get() = response.errorMessage
}
