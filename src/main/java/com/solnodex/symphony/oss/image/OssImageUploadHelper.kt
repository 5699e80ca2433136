/*
 * Uploads local images to OSS. uploadUriImages runs the whole path: it copies the Uris into
 * private storage through ImageUploadHelper, asks DynaFoundationApi for one upload target per
 * copied file, turns the response into ImageUploadTargets, and passes images and targets to
 * ImageUploadHelper. The bytes go out through uploader, which calls OssService. The other public
 * methods expose single steps of this path for callers that already hold copied files or an OSS
 * response.
 */
package com.solnodex.symphony.oss.image

import android.net.Uri
import com.solnodex.infra.tool.image.upload.ImageBinaryUploader
import com.solnodex.infra.tool.image.upload.ImageUploadHelper
import com.solnodex.infra.tool.image.upload.ImageUploadTarget
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import com.solnodex.symphony.oss.service.OssService
import kotlinx.coroutines.CoroutineScope

/**
 * 共享图片上传入口。
 *
 * 把本地图片复制到私有目录、换取 OSS 上传地址，再把文件交给统一上传器。
 */
object OssImageUploadHelper {
    /**
     * Default fileType for generateOssUri in uploadUriImages; callers may pass another value.
     */
    private const val OSS_FILE_TYPE_IMAGE = 2
    private const val OSS_FILE_EXT_JPG = "jpg"

    private val ossService: OssService by lazy { OssService() }
    /**
     * Created on first use only, so callers that always pass their own foundationApi never build
     * this client.
     */
    private val defaultFoundationApi: DynaFoundationApi by lazy {
        DynaNetworkClient.createApi(DynaFoundationApi::class.java)
    }

    /**
     * Adapts ImageUploadHelper's upload callback to OssService. Target fields become the object
     * name, endpoint and bucket, and onStart is passed on as OssService's onProgress.
     */
    private val uploader = ImageBinaryUploader { target, bytes, onStart, onCompleted ->
        ossService.asyncPutImage(
            objectName = target.objectName,
            uploadData = bytes,
            endpoint = target.endpoint,
            bucket = target.bucketName,
            onProgress = onStart,
            onComplete = onCompleted
        )
    }

    /**
     * A null response or null item list gives an empty target list. Each item maps field by field,
     * in the same order.
     */
    private fun OssUriResponse?.toUploadTargets(): List<ImageUploadTarget> =
        this?.items.orEmpty().map {
            ImageUploadTarget(
                bucketName = it.bucketName,
                objectName = it.objectName,
                url = it.url,
                endpoint = it.endpoint
            )
        }

    suspend fun copyFileToInner(paths: List<Uri>): List<UploadImageInfo> = ImageUploadHelper.copyFileToInner(paths)

    fun clearCache() = ImageUploadHelper.clearCache()

    fun deleteFiles(paths: List<String>) = ImageUploadHelper.deleteFiles(paths)

    fun uploadImages(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        ossResponse: OssUriResponse?,
        onProgress: (Int) -> Unit,
        onComplete: (List<UploadImageInfo>?) -> Unit
    ) {
        ImageUploadHelper.uploadImages(
            scope = scope,
            images = images,
            targets = ossResponse.toUploadTargets(),
            uploader = uploader,
            onProgress = onProgress,
            onComplete = onComplete
        )
    }

    /**
     * Suspends until ImageUploadHelper returns the upload results. The progress callback defaults
     * to a no-op.
     */
    suspend fun uploadImagesSuspend(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        ossResponse: OssUriResponse?,
        onProgress: (Int) -> Unit = {}
    ): List<UploadImageInfo>? = ImageUploadHelper.uploadImagesSuspend(
        scope = scope,
        images = images,
        targets = ossResponse.toUploadTargets(),
        uploader = uploader,
        onProgress = onProgress
    )

    suspend fun uploadUriImages(
        scope: CoroutineScope,
        uris: List<Uri>,
        foundationApi: DynaFoundationApi = defaultFoundationApi,
        fileType: Int = OSS_FILE_TYPE_IMAGE,
        fileExt: String = OSS_FILE_EXT_JPG,
        onProgress: (Int) -> Unit = {}
    ): List<UploadImageInfo>? {
        // An empty input returns at once with no copy and no network request.
        if (uris.isEmpty()) return emptyList()
        val copied = copyFileToInner(uris)
        // Any copy that fails gives null. For example, 3 Uris with 2 copied returns null before a
        // target is requested.
        if (copied.size != uris.size) return null
        // count equals the number of copied files, so the response should hold one target per
        // image.
        val response = foundationApi.generateOssUri(
            fileType = fileType,
            count = copied.size,
            fileExt = fileExt
        )
        // A failed request returns null, and no upload starts.
        if (!response.isSuccess()) return null
        return uploadImagesSuspend(
            scope = scope,
            images = copied,
            ossResponse = response.data,
            onProgress = onProgress
        )
    }
}
