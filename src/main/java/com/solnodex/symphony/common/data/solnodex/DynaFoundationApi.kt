package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.CheckAppUpdateEntity
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntity
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntityV2
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import unnamed.d37
import unnamed.ds7
import unnamed.nf3
import unnamed.ry6
import unnamed.vy5

/**
 * fileUpload sends the log as two annotated parts. The filename body goes under the key file, not
 * filename, and the first part carries no key of its own. keys and etag on getCloudConfigsV2 have
 * defaults, so callers may omit either one. Every call is suspend and returns the DynaResponse
 * envelope.
 */
interface DynaFoundationApi {

    /**
     * 日志上传接口
     */
    @ry6("/dyna-foundation/tool/file-upload/log")
    @vy5
    suspend fun fileUpload(
        @d37 file: MultipartBody.Part,
        @d37("file") filename: RequestBody
        ): DynaResponse<Any>

    /**
     * 云配置v1接口
     */
    @nf3("/dyna-foundation/tool/cloud-configs")
    suspend fun getCloudConfigs(
        @ds7("name") name: String
    ): DynaResponse<List<CloudConfigEntity>>

    /**
     * 云配置v2接口
     */
    @nf3("/dyna-foundation/tool/cloud-configs/v2")
    suspend fun getCloudConfigsV2(
        @ds7("keys") keys: String = "",
        @ds7("etag") etag: String = ""
    ): DynaResponse<CloudConfigEntityV2>

    /**
     * 获取 OSS 云空间地址
     */
    @nf3("/dyna-foundation/tool/gen-oss-uri/v2")
    suspend fun generateOssUri(
        @ds7("fileType") fileType: Int,
        @ds7("count") count: Int,
        @ds7("fileExt") fileExt: String
    ): DynaResponse<OssUriResponse>

    /**
     * 检查版本更新
     */
    @nf3("/dyna-foundation/device/app-ver/latest")
    suspend fun checkAppUpdate(
    ): DynaResponse<CheckAppUpdateEntity>



}
