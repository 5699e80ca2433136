/*
 * Loads, creates, updates and deletes mall addresses through MallAddressApi. Drafts become
 * requests, and response DTOs become MallAddress, through MallAddressRemoteMapper. Every operation
 * goes through the private execute helper, which runs the call via DynaNetworkClient. It either
 * returns the mapped value or throws MallRemoteDataException carrying the error message or an
 * operation-specific fallback text. The class keeps no state beyond the api reference.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.address.MallAddressDraft
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.DefaultResponse
import kotlinx.coroutines.flow.last

class MallAddressRemoteDataSource(
    private val api: MallAddressApi
) {
    suspend fun loadAddresses(): List<MallAddress> {
        // A null data list is treated as no addresses, so an empty list is mapped instead of
        // failing.
        return execute(
            fallback = "地址加载失败",
            call = { api.getAddresses() },
            successValue = { it ?: emptyList() }
        ).let(MallAddressRemoteMapper::mapList)
    }

    suspend fun createAddress(draft: MallAddressDraft): MallAddress {
        val dto = execute(
            fallback = "地址保存失败",
            call = { api.createAddress(MallAddressRemoteMapper.toCreateRequest(draft)) },
            successValue = { it }
        )
        return MallAddressRemoteMapper.mapAddress(dto)
    }

    suspend fun updateAddress(addressId: String, draft: MallAddressDraft): MallAddress {
        val dto = execute(
            fallback = "地址保存失败",
            call = { api.updateAddress(MallAddressRemoteMapper.toUpdateRequest(addressId, draft)) },
            successValue = { it }
        )
        return MallAddressRemoteMapper.mapAddress(dto)
    }

    /**
     * Returns nothing; a failed deletion shows up only as the thrown MallRemoteDataException.
     */
    suspend fun deleteAddress(addressId: String) {
        execute(
            fallback = "地址删除失败",
            call = { api.deleteAddress(MallAddressRemoteMapper.toDeleteRequest(addressId)) },
            successValue = { }
        )
    }

    /**
     * Runs [call] through the network client and returns the mapped success value;
     * an error result is thrown as [MallRemoteDataException], using [fallback] when
     * the error carries no message.
     */
    private suspend fun <T, R> execute(
        fallback: String,
        call: suspend () -> DefaultResponse<T>,
        successValue: (T?) -> R
    ): R {
        // Only the last value the flow emits is inspected, so earlier emissions are ignored.
        return DynaNetworkClient.safeApiCall({
            val response = call()
            // successValue is applied to the raw data here, before the result is wrapped by
            // MallAddressResponseParser together with the fallback text.
            MallAddressResponseParser(response, successValue(response.data), fallback)
        }).last().let { result ->
            when (result) {
                is ApiResult.Success -> result.data
                is ApiResult.Error -> throw MallRemoteDataException(result.exception.message.orEmpty().ifBlank { fallback })
                is ApiResult.Loading -> error("unreachable")
            }
        }
    }
}
