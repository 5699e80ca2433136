/*
 * Loads the mall service-fee configuration from the remote API by fetching the policy and an
 * optional description at the same time and merging them. Each call goes through execute, which
 * wraps the API call in DynaNetworkClient.safeApiCall, maps the DTO data and turns an error result
 * into MallRemoteDataException. A failing policy fails the whole load, while a failing description
 * only leaves it null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration
import com.solnodex.component.mall.impl.data.MallServiceFeeDescription
import com.solnodex.component.mall.impl.data.MallServiceFeeRepository
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.last

/**
 * Remote implementation of the mall service-fee repository.
 */
class MallServiceFeeRemoteDataSource(
    private val api: MallServiceFeeApi
) : MallServiceFeeRepository {

    /**
     * Calls [action], maps the successful DTO data, and returns the mapped result. Cancellation
     * is rethrown rather than converted into a domain error, including during completion.
     */
    private suspend fun <D, T> execute(
        action: suspend () -> MallServiceFeeResponseDto<D>,
        map: (D) -> T
    ): T? {
        var cancellation: CancellationException? = null
        val result = DynaNetworkClient.safeApiCall({
            try {
                val response = action()
                MallServiceFeeMappedResponse(response, response.data?.let(map))
            } catch (cause: CancellationException) {
                cancellation = cause
                throw cause
            }
        }).last()
        // A cancellation caught inside the block is rethrown here, whatever result last()
        // produced.
        cancellation?.let { throw it }
        currentCoroutineContext().ensureActive()

        return when (result) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> throw MallRemoteDataException("")
            is ApiResult.Loading -> error("unreachable")
        }
    }

    /**
     * Any failure other than cancellation becomes null, so a missing description never fails the
     * configuration.
     */
    private suspend fun loadDescriptionOrNull(): MallServiceFeeDescription? = try {
        execute(action = api::getServiceFeeDescription, map = MallServiceFeeRemoteMapper::mapDescription)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Throwable) {
        null
    }

    override suspend fun loadConfiguration(): MallServiceFeeConfiguration = coroutineScope {
        // The description loads alongside the policy; if the policy call throws, coroutineScope
        // cancels this child.
        val description = async { loadDescriptionOrNull() }
        val policy = execute(action = api::getServiceFeePolicy, map = MallServiceFeeRemoteMapper::mapPolicy)
            ?: throw MallRemoteDataException("")
        // Waits for the description before merging; a failed description gives null here.
        policy.copy(description = description.await())
    }
}
