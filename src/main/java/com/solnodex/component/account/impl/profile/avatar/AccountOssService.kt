/*
 * Uploads a byte array as an object to an OSS bucket and reports progress and success as a
 * Boolean. putImage suspends the caller and bridges to asyncPutImage, which validates the
 * arguments, ensures the shared OSSClient exists, and starts an asynchronous put whose callbacks
 * complete the coroutine. The client is built lazily on the first valid upload and then reused by
 * every later upload on this instance.
 */
package com.solnodex.component.account.impl.profile.avatar

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaHostManager

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import splitties.init.appCtx

internal class AccountOssService {

    private val tag = "AccountOssService"

    /**
     * Created by makeOssClient and kept for the lifetime of this service.
     */
    private var client: OSSClient? = null

    /**
     * Resumes with true on a successful put and false on invalid arguments or any client or
     * service failure; once the coroutine is no longer active, for example after cancellation, the
     * result is dropped.
     */
    suspend fun putImage(
        objectName: String?,
        uploadData: ByteArray?,
        endpoint: String?,
        bucket: String?,
        onProgress: ((Int) -> Unit)?,
    ): Boolean =
        suspendCancellableCoroutine { continuation: CancellableContinuation<Boolean> ->
            asyncPutImage(
                objectName = objectName,
                uploadData = uploadData,
                endpoint = endpoint,
                bucket = bucket,
                onProgress = onProgress,
                onComplete = { result ->
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                },
            )
        }

    private fun asyncPutImage(
        objectName: String?,
        uploadData: ByteArray?,
        endpoint: String?,
        bucket: String?,
        onProgress: ((Int) -> Unit)? = null,
        onComplete: ((result: Boolean) -> Unit)? = null,
    ) {
        // Captured before validation so the logged cost covers the whole upload call, in seconds.
        val startTime = System.currentTimeMillis()
        OSSLog.logDebug("$tag upload start")
        // A false result means an argument was missing or empty, so the upload ends immediately
        // with false.
        if (!checkParamNull(objectName, uploadData, endpoint, bucket)) {
            onComplete?.invoke(false)
            return
        }

        // Only the endpoint of the first successful call is used; later calls reuse the existing
        // client whatever endpoint they pass.
        makeOssClient(endpoint ?: "")
        val request = PutObjectRequest(bucket, objectName, uploadData)

        // Asks the SDK to verify the upload with a CRC64 checksum.
        request.crC64 = OSSRequest.CRC64Config.YES

        request.setProgressCallback { _, currentSize, totalSize ->
            OSSLog.logDebug("$tag progress currentSize: $currentSize totalSize: $totalSize")
            // Skips reports with an unknown or zero total to avoid division by zero.
            if (totalSize <= 0) return@setProgressCallback

            // Long arithmetic before toInt, e.g. 524288 of 2097152 bytes gives 25.
            val progress = currentSize * 100 / totalSize
            onProgress?.invoke(progress.toInt())
        }

        client?.asyncPutObject(
            request,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    val endTime = System.currentTimeMillis()
                    val cost = (endTime - startTime) / 1000.0f
                    DynaLog.i("$tag upload success cost:$cost")
                    onComplete?.invoke(true)
                }

                // Either exception may be null; each one present is logged, and the upload then
                // completes with false.
                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    clientException?.let {
                        DynaLog.e("$tag client failure", it)
                    }
                    serviceException?.let {
                        DynaLog.e("$tag service failure errorCode ${it.errorCode}")
                        DynaLog.e("$tag requestId ${it.requestId}")
                        DynaLog.e("$tag hostId ${it.hostId}")
                        DynaLog.e("$tag rawMessage ${it.rawMessage}")
                    }
                    onComplete?.invoke(false)
                }
            })
    }

    /**
     * Returns true only when all four arguments are present and non-empty, checking endpoint,
     * objectName, bucket, then data, and logging only the first failure. On success, logs the data
     * size in MB to two decimals, e.g. 2097152 bytes gives 2.00.
     */
    private fun checkParamNull(
        objectName: String?, uploadData: ByteArray?, endpoint: String?, bucket: String?,
    ): Boolean {
        if (endpoint.isNullOrEmpty()) {
            DynaLog.e("$tag endpoint is null")
            return false
        } else if (objectName.isNullOrEmpty()) {
            DynaLog.e("$tag objectName is null")
            return false
        } else if (bucket.isNullOrEmpty()) {
            DynaLog.e("$tag bucket is null")
            return false
        } else if (uploadData == null || uploadData.isEmpty()) {
            DynaLog.e("$tag uploadData is empty")
            return false
        }
        val fileSize = uploadData.size / (1024 * 1024.0)
        val fileSizeStr = String.format("%.2f", fileSize)
        OSSLog.logDebug("$tag fileSize:$fileSizeStr")
        DynaLog.i("$tag fileSize:$fileSizeStr")
        return true
    }

    /**
     * Synchronized so concurrent first uploads build only one client; once client is set, every
     * later call returns at once.
     */
    @Synchronized
    private fun makeOssClient(endpoint: String) {
        if (client != null) return

        val conf = ClientConfiguration()
        // Connection and socket timeouts of 15 s each, at most 5 concurrent requests and 2 retries
        // after a failure.
        conf.connectionTimeout = 15 * 1000 // 连接超时，毫秒为单位
        conf.socketTimeout = 15 * 1000 // socket超时，毫秒为单位
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数

        // The SDK fetches temporary credentials from this URL, built from DynaHostManager.host
        // plus a fixed path.
        val credentialProvider = OSSAuthCredentialsProvider(
            DynaHostManager.host + "/dyna-foundation/tool/ali-sts-token/v2",
        )
        client = OSSClient(appCtx, endpoint, credentialProvider, conf)
    }
}
