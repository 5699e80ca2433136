/*
 * Adapts a network response plus an already extracted value to IResponseParser, and counts as
 * success only when the response succeeded and the value is non-null.
 */
package com.solnodex.component.mall.order.list.data

import com.solnodex.lib.network.model.DefaultResponse
import com.solnodex.lib.network.model.IResponseParser

internal class OrderListResponseParser<T>(
    private val response: DefaultResponse<*>,
    private val value: T?,
    private val fallback: String,
) : IResponseParser<T?> {
    override fun isSuccess(): Boolean =
         response.isSuccess() && value != null

    override val errorMessage: String
        get() = when {
            // A succeeded response with a null value fails isSuccess, so it must still report the
            // fallback message.
            response.isSuccess() && value == null -> fallback
            response.errorMessage.isBlank() -> fallback
            else -> response.errorMessage
        }

    override val yCode: String
        get() = response.yCode

    override val yData: T?
        get() = value
}
