/*
 * Runs one API call inside a flow: optional Loading, then Success with the call's result, or a
 * thrown exception when a Retrofit Response is unsuccessful.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.Response

private suspend fun <T> FlowCollector<SpeakerResult<T>>.collectSpeakerNetwork(emitLoading:Boolean,
                                                                               apiCall: suspend () -> T,
                                                                               saveCallResult: MutableSharedFlow<T>?) {
    if (emitLoading) {
        this.emit(SpeakerResult.Loading)
    }
    val execute = apiCall()
    //检查错误
    if (execute is Response<*>) {
        if (!execute.isSuccessful()) {
            // The error body becomes the exception message; a null body gives a null message.
            throw RuntimeException(execute.errorBody()?.string())
        }
    }
    saveCallResult?.emit(execute)
    this.emit(SpeakerResult.Success(execute))
}
