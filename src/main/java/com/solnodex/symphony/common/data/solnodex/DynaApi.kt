/*
 * Retrofit interface whose single suspend call fetches cloud configuration entries by name from
 * the dyna-foundation tool endpoint.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntity
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface DynaApi {
    @GET("/dyna-foundation/tool/cloud-configs")
    suspend fun getCloudConfigs(@Query("name") name: String): DynaResponse<List<CloudConfigEntity>>
}
