/*
 * Works like speakerNetworkForResponse, but runs inside try/catch, so any exception becomes a
 * Failure through speakerNetworkForResponseError. This includes a null body on a successful reply.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.Response as ApiResponse

/**
 * 新版接口 speaker 网络请求
 */
internal suspend fun<T>  FlowCollector<SpeakerResult<T>>.speakerNewApiNetwork(
    emitLoading: Boolean,
    apiCall: suspend () -> ApiResponse<T>,
    saveCallResult: MutableSharedFlow<T>?
) {
    if (emitLoading) {
        emit(SpeakerResult.Loading)
    }
    try {
        val response = apiCall.invoke()
        if (response.isSuccessful) {
            // A null body throws here and lands in the catch below.
            val result = response.body()!!
            saveCallResult?.emit(result)
            emit(SpeakerResult.Success(result))
        } else {
            if (response.code() == 500) {
                // When a 500 reply has no error body, run is skipped and nothing follows Loading.
                response.errorBody()?.run {
                    val errorBody = string()
                    if (errorBody.contains("invalidPath")) {
                        // 返回异常错误提示
                        emit(SpeakerResult.Failure(response.message(), isNotSupportFunction = true))
                    } else {
                        emit(SpeakerResult.Failure(errorBody))
                    }
                }
            } else {
                // Non-500 errors always report the raw error text and never set the
                // unsupported-function flag.
                emit(SpeakerResult.Failure(response.errorBody()?.string() ?: ""))
            }
        }
    } catch (e: Exception) {
        speakerNetworkForResponseError(e)
    }
}
