/*
 * Sealed result with three states: Success holds data, Error holds an ApiException, and Loading
 * holds nothing.
 */
package com.solnodex.lib.network.model

import com.solnodex.lib.network.exception.ApiException

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val exception: ApiException) : ApiResult<Nothing>()
    object Loading : ApiResult<Nothing>()
    
    val isSuccess: Boolean get() = this is Success
    val isError: Boolean get() = this is Error
    val isLoading: Boolean get() = this is Loading
    
    /**
     * getOrNull and exceptionOrNull each return null for every other state, so Loading gives null
     * from both.
     */
    fun getOrNull(): T? = when (this) {
        is Success -> data
        else -> null
    }
    
    fun exceptionOrNull(): ApiException? = when (this) {
        is Error -> exception
        else -> null
    }
}
