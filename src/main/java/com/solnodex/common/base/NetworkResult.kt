/*
 * Sealed result of a network request: Loading, Success carrying data, or Error with a code,
 * optional message and optional exception.
 */
package com.solnodex.common.base

sealed class NetworkResult<out T : Any?> {

    data object Loading : NetworkResult<Nothing>()

    /**
     * True only for the Loading object; Success and Error both give false.
     */
    fun showLoading() = this == Loading

    data class Success<out D : Any>(val data: D) : NetworkResult<D>()

    data class Error(
        val errorCode: String,
        val message: String?,
        val exception: Exception?
    ) : NetworkResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Loading -> "Loading"
            is Error -> "Error[errorCode=$errorCode, message=$message]"
            is Success -> "Success[data=$data]"
        }
    }
}
