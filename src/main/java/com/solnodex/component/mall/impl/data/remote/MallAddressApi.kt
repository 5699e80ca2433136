/*
 * Retrofit suspend calls that list, save and delete mall addresses; each wraps its payload in
 * DefaultResponse and runs from a coroutine.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.DefaultResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MallAddressApi {
    @GET("/dyna-sphere/address/list")
    suspend fun getAddresses(): DefaultResponse<List<MallAddressDto>>

    @POST("/dyna-sphere/address/save")
    suspend fun createAddress(@Body body: MallAddressCreateRequestDto): DefaultResponse<MallAddressDto>

    /**
     * Posts to the same save path as createAddress; only the body type differs.
     */
    @POST("/dyna-sphere/address/save")
    suspend fun updateAddress(@Body body: MallAddressUpdateRequestDto): DefaultResponse<MallAddressDto>

    @POST("/dyna-sphere/address/delete")
    suspend fun deleteAddress(@Body body: MallAddressDeleteRequestDto): DefaultResponse<Unit>
}
