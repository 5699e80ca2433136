/*
 * Declares the Retrofit contract for the foundation tool endpoints: log upload, the two
 * cloud-config lookups, OSS address generation and the app update check. Each method is a suspend
 * call that returns its result wrapped in DynaResponse.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.CheckAppUpdateEntity
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntity
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntityV2
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Multipart

/**
 * fileUpload is multipart and sends two parts: the caller's prebuilt file part, plus a RequestBody
 * part named file that carries the filename. The caller must build both. getCloudConfigsV2 always
 * sends both keys and etag, even when the caller omits them. generateOssUri asks for count
 * addresses of one fileType and extension in a single call.
 */
interface DynaFoundationApi {

    /**
     * 日志上传接口
     */
    @POST("/dyna-foundation/tool/file-upload/log")
    @Multipart
    suspend fun fileUpload(
        @Part file: MultipartBody.Part,
        @Part("file") filename: RequestBody
        ): DynaResponse<Any>

    /**
     * 云配置v1接口
     */
    @GET("/dyna-foundation/tool/cloud-configs")
    suspend fun getCloudConfigs(
        @Query("name") name: String
    ): DynaResponse<List<CloudConfigEntity>>

    /**
     * 云配置v2接口
     */
    @GET("/dyna-foundation/tool/cloud-configs/v2")
    suspend fun getCloudConfigsV2(
        @Query("keys") keys: String = "",
        @Query("etag") etag: String = ""
    ): DynaResponse<CloudConfigEntityV2>

    /**
     * 获取 OSS 云空间地址
     */
    @GET("/dyna-foundation/tool/gen-oss-uri/v2")
    suspend fun generateOssUri(
        @Query("fileType") fileType: Int,
        @Query("count") count: Int,
        @Query("fileExt") fileExt: String
    ): DynaResponse<OssUriResponse>

    /**
     * 检查版本更新
     */
    @GET("/dyna-foundation/device/app-ver/latest")
    suspend fun checkAppUpdate(
    ): DynaResponse<CheckAppUpdateEntity>



}
