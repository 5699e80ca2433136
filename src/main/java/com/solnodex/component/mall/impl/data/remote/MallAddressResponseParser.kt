/*
 * Wraps a DefaultResponse with separately supplied data, so an address call counts as successful
 * only when the server reports success and yData is non-null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.DefaultResponse
import com.solnodex.lib.network.model.IResponseParser

internal class MallAddressResponseParser<T>(
    private val response: DefaultResponse<*>,
    override val yData: T,
    private val fallback: String,
) : IResponseParser<T> {
    override fun isSuccess(): Boolean =
         response.isSuccess() && yData != null

    override val errorMessage: String
        get() = when {
            // A success with no data reports the fallback; a failure shows the server's message,
            // or the fallback when that message is blank.
            response.isSuccess() && yData == null -> fallback
            else -> response.errorMessage.ifBlank { fallback }
        }

    override val yCode: String
        get() = response.yCode
}
