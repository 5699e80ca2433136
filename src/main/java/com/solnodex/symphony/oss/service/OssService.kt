/*
 * Uploads a byte array to an Alibaba Cloud OSS bucket without blocking the caller, and reports
 * integer percent progress and a true/false result through optional callbacks. asyncPutImage first
 * validates its inputs with checkParamNull. It then builds the shared OSSClient through
 * makeOSSClient, if needed, and sends a CRC64-checked PutObjectRequest whose progress events pass
 * through reportProgress. The client is created once per instance and keeps the endpoint from its
 * first successful build, so later calls with another endpoint reuse it. Credentials come from an
 * STS token URL built on DynaHostManager.host.
 */
package com.solnodex.symphony.oss.service

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaHostManager
import splitties.init.appCtx

class OssService {
    /**
     * Null until the first upload that passes validation; from then on it is reused by every
     * upload on this instance.
     */
    private var client: OSSClient? = null

    private val tag = "OssService"

    private fun reportProgress(
        onProgress: ((progress: Int) -> Unit)?,
        request: PutObjectRequest,
        currentSize: Long,
        totalSize: Long
    ) {
        OSSLog.logDebug(tag + " progressCallback currentSize: " + currentSize + " totalSize: " + totalSize)
        // The size is multiplied before dividing so that Long arithmetic keeps the percentage. For
        // example, 512 of 2048 bytes gives 51200 / 2048 = 25, while dividing first would give 0.
        val progress = currentSize * 100 / totalSize
        onProgress?.invoke(progress.toInt())
    }

    /**
     * Returns true only when all four inputs are usable, and empty strings and empty arrays count
     * as missing. The checks run in the order endpoint, objectName, bucket, data, and the first
     * one that fails logs and returns false.
     */
    private fun checkParamNull(
        objectName: String?,
        uploadData: ByteArray?,
        endpoint: String?,
        bucket: String?
    ): Boolean {
        if (endpoint.isNullOrEmpty()) {
            DynaLog.e("$tag AsyncPutImage endpointNull")
            return false
        }
        if (objectName.isNullOrEmpty()) {
            DynaLog.e("$tag AsyncPutImage objectNameNull")
            return false
        }
        if (bucket.isNullOrEmpty()) {
            DynaLog.e("$tag AsyncPutImage bucketNull")
            return false
        }
        if (uploadData == null || uploadData.isEmpty()) {
            DynaLog.e("$tag AsyncPutImage uploadData isEmpty")
            return false
        }
        // Converts bytes to MiB for the log, so 3,145,728 bytes gives "3.00". String.format uses
        // the default locale, so the decimal separator may differ.
        val size = uploadData.size / (1024.0 * 1024.0)
        val fileSize = String.format("%.2f", size)
        OSSLog.logDebug("$tag fileSize:$fileSize")
        DynaLog.i("$tag fileSize:$fileSize")
        return true
    }

    /**
     * Synchronized so that two threads making their first upload at the same time cannot both see
     * null and build two clients.
     */
    @Synchronized
    private fun makeOSSClient(endpoint: String) {
        if (client == null) {
            val conf = ClientConfiguration()
            conf.connectionTimeout = 15 * 1000 // 连接超时时间
            conf.socketTimeout = 15 * 1000 // socket超时，以毫秒为单位
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            // The SDK provider fetches temporary STS credentials from this server URL instead of
            // holding keys on the device.
            val provider = OSSAuthCredentialsProvider("${DynaHostManager.host}/dyna-foundation/tool/ali-sts-token/v2")
            client = OSSClient(appCtx, endpoint, provider, conf)
        }
    }

    /**
     * Returns at once. onComplete(false) runs synchronously when validation fails; otherwise the
     * SDK callbacks report the outcome later.
     */
    fun asyncPutImage(
        objectName: String?,
        uploadData: ByteArray?,
        endpoint: String?,
        bucket: String?,
        onProgress: ((progress: Int) -> Unit)? = null,
        onComplete: ((isSuccess: Boolean) -> Unit)? = null
    ) {
        val uploadStart = System.currentTimeMillis()
        OSSLog.logDebug("$tag upload start ")

        if (!checkParamNull(objectName, uploadData, endpoint, bucket)) {
            onComplete?.invoke(false)
            return
        }

        // orEmpty only satisfies the type, because checkParamNull has already ruled out a null or
        // empty endpoint.
        makeOSSClient(endpoint.orEmpty())

        // 构造上传请求
        val put = PutObjectRequest(
            bucket, objectName,
            uploadData
        )

        // Asks the SDK to verify the uploaded data by CRC64, so a corrupted transfer is reported
        // as a failure.
        put.crC64 = OSSRequest.CRC64Config.YES
        // 异步上传时可以设置进度回调
        put.progressCallback = OSSProgressCallback { req, currentSize, totalSize ->
            reportProgress(
                onProgress, req, currentSize, totalSize
            )
        }
        client?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // Elapsed time in seconds as a float, for example 2500 ms gives 2.5.
                val uploadCost = (System.currentTimeMillis() - uploadStart) / 1000f

                DynaLog.i("$tag:  UploadSuccess  upload cost::$uploadCost")
                onComplete?.invoke(true)
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                var onFailureInfo = ""
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace()
                    onFailureInfo = clientException.toString()
                }
                if (serviceException != null) {
                    // 服务异常
                    DynaLog.e("$tag UploadFailure errorCode ${serviceException.errorCode}")
                    DynaLog.e("$tag RequestId ${serviceException.requestId}")
                    DynaLog.e("$tag HostId ${serviceException.hostId}")
                    DynaLog.e("$tag RawMessage ${serviceException.rawMessage}")

                    // If both exceptions are present, the service exception's text replaces the
                    // client one in the final log line.
                    onFailureInfo = serviceException.toString()
                }
                DynaLog.e("$tag onFailureInfo $onFailureInfo")
                onComplete?.invoke(false)
            }
        }
        )
    }

}
