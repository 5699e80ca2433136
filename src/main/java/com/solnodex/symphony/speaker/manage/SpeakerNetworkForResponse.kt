/*
 * Turns one Retrofit call into SpeakerResult emissions on the collecting flow: Loading if asked,
 * then Success or Failure. Exceptions thrown by apiCall are not caught here and reach the caller's
 * flow.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.Response as ApiResponse

/**
 * speaker 网络请求
 */
internal suspend fun<T>  FlowCollector<SpeakerResult<T>>.speakerNetworkForResponse(
    emitLoading: Boolean,
    apiCall: suspend () -> ApiResponse<out T?>,
    saveCallResult: MutableSharedFlow<T>?
) {
    if (emitLoading) {
        emit(SpeakerResult.Loading)
    }
    val response = apiCall.invoke()
    if (response.isSuccessful) {
        @Suppress("UNCHECKED_CAST")
        val result = response.body() as T
        // The body goes to saveCallResult before Success is emitted, so those subscribers see it
        // first; a null body is passed on as null.
        saveCallResult?.emit(result)
        emit(SpeakerResult.Success(result))
    } else {
        val errorBody = if (response.code() == 500) {
            response.errorBody()?.string()
        } else {
            null
        }
        // Only a 500 reply whose text holds "invalidPath" is flagged as an unsupported function,
        // and it reports the HTTP status message instead.
        if (errorBody != null && errorBody.contains("invalidPath")) {
            emit(
                SpeakerResult.Failure(
                    response.message(),
                    isNotSupportFunction = true
                )
            )
        } else {
            // A 500 reuses the text read above; other codes read the error body here, else an
            // empty string.
            val message = errorBody ?: response.errorBody()?.string() ?: ""
            emit(
                SpeakerResult.Failure(
                    message
                )
            )
        }
    }
}
