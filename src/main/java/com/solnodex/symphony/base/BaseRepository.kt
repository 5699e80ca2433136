/*
 * Gives repositories two default helpers that run a suspending network call and report the outcome
 * through a LiveData of NetworkResult: first Loading, then Success or Error. One helper reads the
 * app's DynaResponse envelope and the other reads a raw Retrofit Response. Both rethrow
 * CancellationException so coroutine cancellation still propagates. Any other exception becomes an
 * Error that carries it.
 */
package com.solnodex.symphony.base

import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.cancellation.CancellationException

import com.solnodex.common.base.NetworkResult
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse

import retrofit2.Response as ApiResponse

interface BaseRepository {

    suspend fun <T : Any> executeResp(
        block: suspend () -> DynaResponse<T>,
        stateLiveData: MutableLiveData<NetworkResult<T>>,
        successCallback: ((T) -> Unit)? = null
    ) {
        stateLiveData.setSafeValue(NetworkResult.Loading)
        var exception: Exception? = null
        val response = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            exception = e
            e.printStackTrace()
            null
        }
        if (response != null && response.isSuccess()) {
            @Suppress("UNCHECKED_CAST") val data = response.data as T
            // The callback runs before Success is posted, so its side effects happen before
            // observers see the data.
            successCallback?.invoke(data)
            stateLiveData.setSafeValue(NetworkResult.Success(data))
        } else {
            // When the call threw, there is no response, so the code is CODE_INTERNAL_ERROR and
            // the message is null.
            stateLiveData.setSafeValue(NetworkResult.Error(response?.code ?: DynaResponse.CODE_INTERNAL_ERROR, response?.message, exception))
        }
    }

    suspend fun <T> executeSpeakerResp(
        block: suspend () -> ApiResponse<T>,
        stateLiveData: MutableLiveData<NetworkResult<T>>,
        successCallback: ((T) -> Unit)? = null
    ) {
        stateLiveData.setSafeValue(NetworkResult.Loading)
        var exception: Exception? = null
        val response = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            exception = e
            e.printStackTrace()
            null
        }
        val responseData = response?.body()
        // A successful HTTP status with a null body is still reported as Error.
        if (response != null && response.isSuccessful && responseData != null) {
            successCallback?.invoke(responseData)
            stateLiveData.setSafeValue(NetworkResult.Success(responseData))
        } else {
            // The error code is the HTTP status as text, or an empty string if the call threw. The
            // message comes only from the exception, so it is null for a plain HTTP failure.
            stateLiveData.setSafeValue(
                NetworkResult.Error(
                    response?.code()?.toString() ?: "",
                    exception?.message,
                    exception
                )
            )
        }
    }
}
