/*
 * Wraps a Gson-parsed response and exposes its fields through IResponseParser.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.IResponseParser
import com.google.gson.annotations.SerializedName

data class MallServiceFeeResponseDto<T>(
    @SerializedName("code") val code: String?,
    @SerializedName("data") val data: T?,
    @SerializedName("message") val message: String?,
    @SerializedName("success") val success: Boolean?,
) : IResponseParser<T?> {
    /**
     * Success requires both the true flag and code "000000"; a null code is reported as "-1".
     */
    override fun isSuccess(): Boolean = success == true && code == "000000"
    override val yData: T? get() = data
    override val yCode: String get() = code ?: "-1"
    override val errorMessage: String get() = message.orEmpty()
}
