/*
 * Models a request's state as loading, a successful non-null payload, or an error with a code, a
 * message and an optional exception, and gives each case a short printable form.
 */
package com.solnodex.symphony.base

/**
 * 网络请求结果封装
 */
sealed class NetworkResult<out T> {
    data class Success<out D : Any>(val data: D) : NetworkResult<D>()
    data class Error(
        val errorCode: String,
        val message: String?,
        val exception: Exception?
    ) : NetworkResult<Nothing>()

    data object Loading : NetworkResult<Nothing>()

    fun showLoading(): Boolean {
        return this == Loading
    }

    /**
     * The exception is left out of the Error text.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[errorCode=$errorCode, message=$message]"
            is Loading -> "Loading"
        }
    }
}
