/*
 * Loads region options, store details, activity details and recommended release lists through the
 * community API. Each reply is wrapped in a Result whose failure carries the server message or a
 * fixed fallback text. For images, it copies local sources into a temp directory and asks the
 * foundation API for one upload target per copy. It then uploads the copies and writes the
 * returned URLs back by original position. If the upload fails, the copies are deleted again while
 * the source files are kept. Save and submit calls pass their request straight to the API and
 * return its reply unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import android.net.Uri
import com.solnodex.infra.tool.image.upload.ImageCompressor
import com.solnodex.infra.tool.image.upload.ImageUploadHelper
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.SaveStoreRecommendReleaseRequest
import com.solnodex.symphony.common.data.solnodex.SubmitStoreActivityAuditRequest
import com.solnodex.symphony.common.data.solnodex.SubmitStoreAuditRequest
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreRecommendForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionOption
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_RELEASE_COUNT
import com.solnodex.symphony.oss.image.OssImageUploadHelper
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordStoreOwnerRepository @Inject constructor(
    private val ownerApi: DynaCommunityApi,
    private val foundationApi: DynaFoundationApi
) {

    suspend fun getRegionChildren(parentCode: String, useTradeRegionChildren: Boolean = false): Result<List<RegionOption>> {
        // Every exception thrown here, network errors included, becomes a failed Result. The other
        // loaders have no try block, so their exceptions reach the caller.
        return try {
            // The flag only chooses the endpoint; both replies are handled the same way.
            val response = if (useTradeRegionChildren) {
                ownerApi.getTradeRegionChildren(parentCode)
            } else {
                ownerApi.getRegionChildren(parentCode)
            }
            if (!response.isSuccess()) {
                throw IllegalStateException(response.message ?: "地区加载失败，请重试")
            }

            val data = response.data.orEmpty()
                .mapNotNull { dto ->
                    dto.toRegionOption()
                }
            Result.success(data)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    suspend fun getStoreActivityDetail(activityId: String): Result<RecordStoreActivityDetail> {
        val response = ownerApi.getStoreActivityDetail(activityId = activityId, showAuditData = 1)
        if (!response.isSuccess()) {
            return Result.failure(IllegalStateException(response.message ?: "活动信息加载失败，请重试"))
        }
        val dto = response.data ?: return Result.failure(IllegalStateException("活动信息为空，请稍后重试"))
        // The detail succeeds only if the release list also loads; a failure there replaces the
        // whole result, even though the activity itself loaded.
        return getStoreActivityReleases(activityId)
            .map { releases ->
                RecordStoreActivityDetail(
                form = dto.toActivityForm(releases),
                auditStatus = dto.auditStatus
                )
            }
    }

    suspend fun getStoreDetail(storeId: String): Result<RecordStoreBasicDetail> {
        val response = ownerApi.getStoreDetail(entityId = storeId, showAuditData = 1)
        if (!response.isSuccess()) {
            return Result.failure(IllegalStateException(response.message ?: "店铺信息加载失败，请重试"))
        }
        val dto = response.data ?: return Result.failure(IllegalStateException("店铺信息为空，请稍后重试"))
        return Result.success(RecordStoreBasicDetail(form = dto.toBasicForm(), auditStatus = dto.auditStatus))
    }

    suspend fun getStoreRecommendReleases(storeId: String): Result<RecordStoreRecommendForm> {
        val response = ownerApi.getStoreReleaseList(entityId = storeId, type = "store")
        if (!response.isSuccess()) {
            return Result.failure(IllegalStateException(response.message ?: "推荐唱片加载失败，请重试"))
        }
        val data = response.data.orEmpty()
            .mapNotNull { recommend ->
                recommend.toEditableReleaseItem()
            }
            .take(MAX_RELEASE_COUNT)
        return Result.success(RecordStoreRecommendForm(releases = data))
    }

    suspend fun resolveImageUrls(scope: CoroutineScope, images: List<OwnerImageItem>, onProgress: (Int) -> Unit = {}): Result<List<String>> {
        // Every slot starts with the remote URL, or the source when there is none; only local
        // slots are overwritten below.
        val resolved = images.map { item -> item.remoteUrl ?: item.source }.toMutableList()
        // Each local item keeps its original index. For example, with [remote, local, local] this
        // yields indices 1 and 2, and upload results 0 and 1 land in slots 1 and 2.
        val localIndices = images.mapIndexedNotNull { index, item -> if (item.isLocal) index to item else null }
        if (localIndices.isEmpty()) {
            return Result.success(resolved)
        }

        val preparedUploadImages = prepareUploadImages(localIndices.map { it.second })
            .getOrElse { return Result.failure(it) }
        val uploadResult = uploadImages(scope, preparedUploadImages, onProgress = onProgress)
            .getOrElse {
                // Removes only the temp copies made for the upload; paths equal to a source are
                // skipped by deletePreparedUploadCopies.
                deletePreparedUploadCopies(preparedUploadImages, localIndices.map { it.second })
                return Result.failure(it)
            }

        // Upload results are read by position, so they are matched in the same order as
        // localIndices.
        uploadResult.forEachIndexed { index, path ->
            resolved[localIndices[index].first] = path.url
        }
        return Result.success(resolved)
    }

    suspend fun copyImageUrisToOwnerItems(uris: List<Uri>): Result<List<OwnerImageItem>> {
        val copied = ImageUploadHelper.copyFileToInner(uris)
        // A shorter copy list means some URI failed to copy, and the whole batch is rejected.
        if (copied.size != uris.size) {
            return Result.failure(IllegalStateException("图片准备失败，请重试"))
        }
        // From here on, the item's source is the path of the inner copy, not the original URI.
        return Result.success(copied.map { OwnerImageItem(source = it.path) })
    }

    fun deleteLocalImageFiles(images: List<OwnerImageItem>) {
        // Only sources starting with "/" are treated as files; URI-style sources are never
        // deleted.
        ImageUploadHelper.deleteFiles(
            images
                .filter { it.source.startsWith("/") }
                .map { it.source }
        )
    }

    suspend fun uploadOwnerImages(
        scope: CoroutineScope,
        images: List<OwnerImageItem>,
        onProgress: (Int) -> Unit = {}
    ): Result<List<OwnerImageItem>> {
        val localImages = images.filter { it.isLocal }
        // With nothing local, the same list is returned and no token is requested.
        if (localImages.isEmpty()) {
            return Result.success(images)
        }
        val preparedUploadImages = prepareUploadImages(localImages)
            .getOrElse { return Result.failure(it) }
        val uploadResult = uploadImages(scope, preparedUploadImages, onProgress = onProgress)
            .getOrElse {
                deletePreparedUploadCopies(preparedUploadImages, localImages)
                return Result.failure(it)
            }

        // Uploaded URLs are keyed by item id. If two local items share an id, toMap keeps the
        // later URL for both.
        val uploadedMap = localImages.mapIndexed { index, image ->
            image.id to uploadResult[index].url
        }.toMap()
        // The input order is kept; only local items gain a remoteUrl and all other items pass
        // through unchanged.
        return Result.success(
            images.map { image ->
                uploadedMap[image.id]?.let { uploadedUrl ->
                    image.copy(remoteUrl = uploadedUrl)
                } ?: image
            }
        )
    }

    suspend fun saveStoreRecommendReleases(request: SaveStoreRecommendReleaseRequest) =
        ownerApi.saveStoreRecommendReleases(request)

    suspend fun submitStoreActivityAudit(request: SubmitStoreActivityAuditRequest) =
        ownerApi.submitStoreActivityAudit(request)

    suspend fun submitStoreAudit(request: SubmitStoreAuditRequest) =
        ownerApi.submitStoreAudit(request)

    private suspend fun getStoreActivityReleases(activityId: String): Result<List<EditableReleaseItem>> {
        val response = ownerApi.getStoreActivityReleaseList(activityId = activityId, showAuditData = 1)
        if (!response.isSuccess()) {
            return Result.failure(IllegalStateException(response.message ?: "活动唱片列表加载失败，请重试"))
        }
        val data = response.data.orEmpty()
            .mapNotNull { dto ->
                dto.toEditableReleaseItem()
            }
            .take(MAX_RELEASE_COUNT)
        return Result.success(data)
    }

    private suspend fun prepareUploadImages(images: List<OwnerImageItem>): Result<List<UploadImageInfo>> {
        // Sized to the input so that both the file branch and the URI branch can fill slots by
        // original index.
        val prepared = MutableList<UploadImageInfo?>(images.size) { null }
        val contentUriIndices = ArrayList<Pair<Int, Uri>>()

        // Files already on disk are copied one by one; content URIs are copied together afterwards
        images.forEachIndexed { index, image ->
            if (image.source.startsWith("/")) {
                copyLocalImageForUpload(image.source, index)?.let { upload ->
                    prepared[index] = upload
                } ?: run {
                    // Copies already made for earlier files are removed before failing.
                    ImageUploadHelper.deleteFiles(prepared.filterNotNull().map { it.path })
                    return Result.failure(IllegalStateException("图片准备失败，请重试"))
                }
                // Acts as continue: file paths are not also parsed as URIs.
                return@forEachIndexed
            }

            // Anything that is neither an absolute path nor a parsable URI stops preparation.
            val uri = image.asUri() ?: return Result.failure(IllegalStateException("图片地址异常，请重新选择"))
            contentUriIndices.add(index to uri)
        }

        if (contentUriIndices.isNotEmpty()) {
            // All content URIs are copied in one call. Results are placed back through the stored
            // index, position by position.
            val copied = ImageUploadHelper.copyFileToInner(contentUriIndices.map { it.second })
            if (copied.size != contentUriIndices.size) {
                // Cleans up both the per-file copies and any partial batch copies.
                ImageUploadHelper.deleteFiles(prepared.filterNotNull().map { it.path } + copied.map { it.path })
                return Result.failure(IllegalStateException("图片准备失败，请重试"))
            }
            copied.forEachIndexed { position, upload ->
                prepared[contentUriIndices[position].first] = upload
            }
        }

        val result = prepared.filterNotNull()
        // Confirms that every slot was filled, so the result lines up one-to-one with images.
        if (result.size != images.size) {
            return Result.failure(IllegalStateException("图片准备失败，请重试"))
        }
        return Result.success(result)
    }

    private suspend fun uploadImages(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        onProgress: (Int) -> Unit = {}
    ): Result<List<UploadImageInfo>> {
        // Asks for exactly as many upload targets as there are prepared images.
        val tokenResponse = foundationApi.generateOssUri(fileType = 2, count = images.size, fileExt = "jpg")
        if (!tokenResponse.isSuccess()) {
            return Result.failure(IllegalStateException(tokenResponse.message ?: "图片上传失败，请重试"))
        }
        val paths = OssImageUploadHelper.uploadImagesSuspend(
            scope = scope,
            images = images,
            ossResponse = tokenResponse.data,
            onProgress = onProgress
        ) ?: return Result.failure(IllegalStateException("图片上传失败，请重试"))
        return Result.success(paths)
    }

    private suspend fun copyLocalImageForUpload(sourcePath: String, index: Int): UploadImageInfo? {
        // File checks and copying run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // Any exception during the copy is turned into null, which the caller treats as a
            // preparation failure.
            runCatching {
                val sourceFile = File(sourcePath)
                // A missing path or a directory yields null, not an exception.
                if (!sourceFile.exists() || !sourceFile.isFile) {
                    return@withContext null
                }
                val targetDir = File(ImageCompressor.localTempPath)
                if (!targetDir.exists() && !targetDir.mkdirs()) {
                    return@withContext null
                }
                // A source without an extension is saved as jpg. For example, "/a/photo" becomes
                // "….jpg", while "/a/p.png" keeps png.
                val extension = sourceFile.extension.ifBlank { "jpg" }
                // nanoTime plus the index keeps names distinct within one batch, even if two
                // copies happen in the same tick.
                val targetFile = File(targetDir, "store_owner_upload_${System.nanoTime()}_$index.$extension")
                sourceFile.copyTo(targetFile, overwrite = true)
                // sortIndex records the item's original position in the list being prepared.
                UploadImageInfo(path = targetFile.absolutePath, sortIndex = index)
            }.getOrNull()
        }
    }

    private fun deletePreparedUploadCopies(
        uploadImages: List<UploadImageInfo>,
        sourceImages: List<OwnerImageItem>
    ) {
        // A set of source paths protects the user's own files: an upload path that equals a source
        // is never deleted.
        val sourcePaths = sourceImages.map { it.source }.toSet()
        ImageUploadHelper.deleteFiles(
            uploadImages.map { it.path }.filterNot { it in sourcePaths }
        )
    }
}
