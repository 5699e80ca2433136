/*
 * Adapts a DefaultResponse plus an already mapped value to IResponseParser. A successful response
 * with a null value counts as failure and reports the fallback message. The fallback is also used
 * when the server message is blank.
 */
package com.solnodex.component.mall.order.detail

import com.solnodex.lib.network.model.DefaultResponse
import com.solnodex.lib.network.model.IResponseParser

internal class OrderDetailResponseParser<D, T>(
    private val response: DefaultResponse<D>,
    private val value: T?,
    private val fallback: String,
) : IResponseParser<T?> {
    override fun isSuccess(): Boolean = response.isSuccess() && value != null

    override val errorMessage: String get() =
        when {
            response.isSuccess() && value == null -> fallback
            else -> response.errorMessage.ifBlank { fallback }
        }

    override val yCode: String get() = response.yCode

    override val yData: T? get() = value
}
