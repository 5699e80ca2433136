/*
 * Wraps a business code and message into an exception. The secondary constructor copies yCode and
 * errorMessage from a parsed response, and the factories prefix the message with a category.
 */
package com.solnodex.lib.network.exception

import com.solnodex.lib.network.model.IResponseParser

/**
 * API异常
 */
class ApiException(
    val code: String, 
    override val message: String
) : Exception(message) {
    
    constructor(result: IResponseParser<*>) : this(result.yCode, result.errorMessage)
    
    companion object {
        // Network, timeout and unknown errors carry fixed codes -3, -2 and -1, while server and
        // client errors keep the caller's code.
        fun networkError(message: String) = ApiException("-3", "Network error: $message")
        fun serverError(code: String, message: String) = ApiException(code, "Server error: $message")
        fun clientError(code: String, message: String) = ApiException(code, "Client error: $message")
        fun timeoutError() = ApiException("-2", "Request timeout")
        fun unknownError(message: String) = ApiException("-1", "Unknown error: $message")
    }
}
