/*
 * Wraps a Coil 3 ImageLoader behind the ImageEngine interface. It turns EngineRequest values into
 * Coil ImageRequests, and turns Coil results back into EngineResult or ImageBytesFetchResult.
 * initialize must run first: it stores the config and builds the loader that every other method
 * reads through the lateinit fields, and it registers that loader as Coil's process-wide
 * singleton. Requests pass through toCoilRequest, or through buildComposeModel for Compose. Both
 * resolve the source, map the cache policy and transformations, and copy size, crossfade and
 * hardware options. fetchBytes prefers the raw disk-cache file and falls back to re-encoding the
 * decoded bitmap only when no cached file can be opened.
 */
package com.solnodex.lib.image.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.request.ErrorResult
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.request.crossfade
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.size.Size
import coil3.toBitmap
import com.solnodex.lib.image.DynaImageConfig
import com.solnodex.lib.image.model.CachePolicy
import com.solnodex.lib.image.model.DataSource
import com.solnodex.lib.image.model.ImageBytesFetchResult
import com.solnodex.lib.image.model.ImageSource
import com.solnodex.lib.image.model.Transformation
import com.solnodex.lib.image.transformation.AspectRatioCropCoilTransformation
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import okio.Path.Companion.toOkioPath
import okio.buffer
import splitties.init.appCtx

/**
 * 基于 Coil 3.x 的图片引擎实现。
 */
class CoilEngine : ImageEngine {

    /**
     * Set only by initialize; reading it before that throws UninitializedPropertyAccessException,
     * so every load, cache and nativeLoader call depends on initialize having run.
     */
    private lateinit var imageLoader: ImageLoader
    private lateinit var config: DynaImageConfig

    override fun initialize(context: Context, config: DynaImageConfig) {
        this.config = config
        val builder = ImageLoader.Builder(context)
            .allowHardware(config.allowHardware)
            .crossfade(config.defaultCrossfade)

        if (config.memoryCacheSize > 0) {
            builder.memoryCache { createMemoryCache(config) }
        }
        // The disk cache factory points at a fixed directory under the app cache dir, so repeated
        // initialize calls use the same location.
        if (config.diskCacheSize > 0) {
            builder.diskCache { createDiskCache(context, config) }
        }

        imageLoader = builder.build()
        // 设置为 Coil 全局单例
        SingletonImageLoader.setSafe { imageLoader }
    }

    /**
     * Load failures come back as EngineResult.Error instead of being thrown; a non-success result
     * carries Coil's throwable, or a generic RuntimeException when the result is not an
     * ErrorResult.
     */
    override suspend fun execute(request: EngineRequest): EngineResult {
        return try {
            val coilRequest = request.toCoilRequest()
            val result = imageLoader.execute(coilRequest)
            if (result is SuccessResult) {
                // Only MEMORY_CACHE and DISK are told apart; every other Coil value, including
                // Coil's MEMORY, is reported as NETWORK.
                val source = when (result.dataSource) {
                    coil3.decode.DataSource.MEMORY_CACHE -> DataSource.MEMORY
                    coil3.decode.DataSource.DISK -> DataSource.DISK
                    else -> DataSource.NETWORK
                }
                EngineResult.Success(result.image, source)
            } else {
                EngineResult.Error(
                    (result as? ErrorResult)?.throwable ?: RuntimeException("图片加载失败")
                )
            }
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so cancellation still reaches the coroutine
            // machinery instead of being turned into an Error result.
            throw e
        } catch (e: Exception) {
            // Any other exception thrown while building or executing is returned as an Error instead of
            // propagating.
            EngineResult.Error(e)
        }
    }

    /**
     * Returns the image as encoded bytes no larger than maxBytes. It first runs a full load, which
     * may fill the disk cache, and then tries to read the cached file for that result.
     */
    override suspend fun fetchBytes(request: EngineRequest, maxBytes: Long): ImageBytesFetchResult {
        return try {
            val coilRequest = request.toCoilRequest()
            val result = imageLoader.execute(coilRequest)
            if (result !is SuccessResult) {
                ImageBytesFetchResult.Error(
                    (result as? ErrorResult)?.throwable ?: RuntimeException("图片加载失败")
                )
            } else {
                // Only a null from readCachedImageBytes (no disk cache, key or snapshot) falls
                // through to bitmap encoding. Example: with maxBytes = 1_000_000 and a 1.4 MB
                // cached file, TooLarge is returned directly and the bitmap is never compressed.
                readCachedImageBytes(result, maxBytes)
                    ?: result.image.toBitmap().toImageBytesFetchResult(maxBytes)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ImageBytesFetchResult.Error(e)
        }
    }

    /**
     * Exposes the raw Coil ImageLoader as Any for callers that cast it.
     */
    override fun nativeLoader(): Any = imageLoader

    /**
     * Unlike toCoilRequest, this uses the caller's context and sets no target, placeholder, error
     * image or listener.
     */
    override fun buildComposeModel(context: Context, request: EngineRequest): Any {
        val source = request.source.resolveSource()
        val builder = coil3.request.ImageRequest.Builder(context)
            .data(source)
        // 应用缓存策略和请求选项
        mapCachePolicy(request.cachePolicy, builder)
        if (request.transformations.isNotEmpty()) {
            builder.transformations(request.transformations.map { it.toCoilTransformation() })
        }
        request.size?.let { (w, h) -> builder.size(w, h) }
        builder.crossfade(request.crossfade)
        builder.allowHardware(request.allowHardware)
        return builder.build()
    }

    /**
     * Warms the caches by loading at original size with the default cache policy; only the
     * request's source is used, and the result is discarded, so failures are not reported.
     */
    override suspend fun preload(request: EngineRequest) {
        val coilRequest = coil3.request.ImageRequest.Builder(appCtx)
            .data(request.source.resolveSource())
            .size(coil3.size.Size.ORIGINAL)
            .build()
        imageLoader.execute(coilRequest)
    }

    /**
     * The result is delivered to the ImageView target and listener set in toCoilRequest; the
     * returned wrapper can cancel the load.
     */
    override fun enqueue(request: EngineRequest): Disposable {
        val coilRequest = request.toCoilRequest()
        val coilDisposable = imageLoader.enqueue(coilRequest)
        return CoilDisposable(coilDisposable)
    }

    /**
     * The key is the URL for Network, the path for LocalFile, and toString() for anything else;
     * only a memory entry whose key equals that string is removed.
     */
    override suspend fun evict(source: ImageSource) {
        val key = when (source) {
            is ImageSource.Network -> source.url
            is ImageSource.LocalFile -> source.path
            else -> source.toString()
        }
        imageLoader.memoryCache?.remove(coil3.memory.MemoryCache.Key(key))
        // 仅清除内存缓存
    }

    /**
     * Does nothing when the loader reports no disk cache.
     */
    override suspend fun clearDiskCache() {
        imageLoader.diskCache?.clear()
    }

    override fun clearMemoryCache() {
        imageLoader.memoryCache?.clear()
    }

    // ---- 内部实现 ----

    private fun EngineRequest.toCoilRequest(): coil3.request.ImageRequest {
        val source = this.source.resolveSource()
        // Built with the application context from appCtx rather than a caller-supplied one.
        val builder = coil3.request.ImageRequest.Builder(appCtx)
            .data(source)

        // 设置目标 ImageView（如果有）
        (target as? ImageView)?.let { builder.target(it) }

        // 缓存策略
        mapCachePolicy(cachePolicy, builder)

        // 变换
        if (transformations.isNotEmpty()) {
            builder.transformations(transformations.map { it.toCoilTransformation() })
        }

        // 尺寸
        size?.let { (w, h) -> builder.size(w, h) }

        // 其他选项
        builder.crossfade(crossfade)
        // Placeholder and error accept a non-zero resource id or a Drawable, and any other value
        // is ignored. A listener is wrapped once and passed as the start, error and success
        // handler.
        builder.allowHardware(allowHardware)

        // 占位图
        (placeholder as? Int)?.let { if (it != 0) builder.placeholder(it) }
        (placeholder as? Drawable)?.let { builder.placeholder(it) }

        // 错误图
        (error as? Int)?.let { if (it != 0) builder.error(it) }
        (error as? Drawable)?.let { builder.error(it) }

        // 监听器
        listener?.let { usesListener ->
            builder.listener(RequestListenerAdapter(usesListener, usesListener, usesListener))
        }

        return builder.build()
    }

    // 非 ImageSource 的数据原样交给 Coil
    private fun Any?.resolveSource(): Any? = when (this) {
        is ImageSource.Network -> url
        is ImageSource.LocalFile -> File(path)
        is ImageSource.Resource -> resId
        is ImageSource.Platform -> nativeRef
        is ImageSource -> null
        else -> this
    }

    /**
     * Default leaves Coil's per-request policies untouched. MemoryOnly, DiskOnly and NetworkOnly
     * switch each cache fully on or off, and Custom maps each read/write pair through
     * toCoilCachePolicy.
     */
    private fun mapCachePolicy(
        policy: CachePolicy,
        builder: coil3.request.ImageRequest.Builder,
    ) {
        when (policy) {
            is CachePolicy.Default -> {
                // 使用 Coil 默认策略
            }
            is CachePolicy.MemoryOnly -> {
                builder.memoryCachePolicy(coil3.request.CachePolicy.ENABLED)
                builder.diskCachePolicy(coil3.request.CachePolicy.DISABLED)
            }
            is CachePolicy.DiskOnly -> {
                builder.memoryCachePolicy(coil3.request.CachePolicy.DISABLED)
                builder.diskCachePolicy(coil3.request.CachePolicy.ENABLED)
            }
            is CachePolicy.NetworkOnly -> {
                builder.memoryCachePolicy(coil3.request.CachePolicy.DISABLED)
                builder.diskCachePolicy(coil3.request.CachePolicy.DISABLED)
            }
            is CachePolicy.Custom -> {
                builder.memoryCachePolicy(
                    toCoilCachePolicy(policy.readMemory, policy.writeMemory)
                )
                builder.diskCachePolicy(
                    toCoilCachePolicy(policy.readDisk, policy.writeDisk)
                )
            }
        }
    }

    /**
     * Example: readDisk = true and writeDisk = false give READ_ONLY, so existing disk entries are
     * used but new results are not stored.
     */
    private fun toCoilCachePolicy(
        readEnabled: Boolean,
        writeEnabled: Boolean,
    ): coil3.request.CachePolicy = when {
        readEnabled && writeEnabled -> coil3.request.CachePolicy.ENABLED
        readEnabled && !writeEnabled -> coil3.request.CachePolicy.READ_ONLY
        !readEnabled && writeEnabled -> coil3.request.CachePolicy.WRITE_ONLY
        else -> coil3.request.CachePolicy.DISABLED
    }

    /**
     * Blur converts the integer radius to Float, and Resize uses the fixed-size transformation
     * defined below.
     */
    private fun Transformation.toCoilTransformation(): coil3.transform.Transformation =
        when (this) {
            is Transformation.RoundedCorners ->
                coil3.transform.RoundedCornersTransformation(radius)
            is Transformation.CircleCrop ->
                coil3.transform.CircleCropTransformation()
            is Transformation.Blur ->
                com.commit451.coiltransformations.BlurTransformation(appCtx, radius.toFloat(), sampling)
            is Transformation.GrayScale ->
                com.commit451.coiltransformations.GrayscaleTransformation()
            is Transformation.AspectRatioCrop ->
                AspectRatioCropCoilTransformation(aspectRatio)
            is Transformation.Resize ->
                ResizeCoilTransformation(width, height)
        }

    /**
     * Returns null when there is nothing to read, so the caller re-encodes the bitmap. Otherwise
     * it returns Success with the file bytes but no MIME type, Error for an empty file, or
     * TooLarge when the limit is exceeded.
     */
    private fun readCachedImageBytes(
        result: SuccessResult,
        maxBytes: Long,
    ): ImageBytesFetchResult? {
        val diskCache = imageLoader.diskCache ?: return null
        val cacheKey = result.diskCacheKey ?: return null
        // The return inside use leaves the function only after the snapshot is closed.
        diskCache.openSnapshot(cacheKey)?.use { snapshot ->
            return diskCache.readSnapshotDataWithinLimit(snapshot, maxBytes)
                ?.let { bytes ->
                    if (bytes.isEmpty()) {
                        ImageBytesFetchResult.Error()
                    } else {
                        ImageBytesFetchResult.Success(bytes)
                    }
                }
                ?: ImageBytesFetchResult.TooLarge
        }
        return null
    }

    /**
     * Reads in chunks and stops once the running total passes maxBytes, so an oversized file is
     * never fully buffered.
     */
    private fun DiskCache.readSnapshotDataWithinLimit(
        snapshot: DiskCache.Snapshot,
        maxBytes: Long,
    ): ByteArray? {
        val buffer = ByteArrayOutputStream()
        val source = fileSystem.source(snapshot.data).buffer()
        source.use {
            val readBuffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var totalBytesRead = 0L
            while (true) {
                val bytesRead = it.read(readBuffer)
                if (bytesRead < 0) break

                totalBytesRead += bytesRead
                // Example: with maxBytes = 10_000 and 8192-byte chunks, the total is 16384 after
                // the second chunk, so null is returned; a file of exactly maxBytes is accepted.
                if (totalBytesRead > maxBytes) {
                    return null
                }

                buffer.write(readBuffer, 0, bytesRead)
            }
        }
        return buffer.toByteArray()
    }

    /**
     * Bitmaps with alpha are encoded as PNG to keep transparency, the rest as JPEG. The size check
     * runs only after full compression, so the whole encoded image is held in memory first.
     */
    private fun Bitmap.toImageBytesFetchResult(maxBytes: Long): ImageBytesFetchResult {
        val mimeType = if (hasAlpha()) MIME_TYPE_PNG else MIME_TYPE_JPEG
        val encodedBytes = toEncodedImageBytes(mimeType) ?: return ImageBytesFetchResult.Error()
        if (encodedBytes.isEmpty()) {
            return ImageBytesFetchResult.Error()
        }
        return if (encodedBytes.size > maxBytes) {
            ImageBytesFetchResult.TooLarge
        } else {
            ImageBytesFetchResult.Success(
                bytes = encodedBytes,
                mimeType = mimeType,
            )
        }
    }

    /**
     * Returns null when compress reports failure; the quality argument affects JPEG, since PNG
     * output is lossless.
     */
    private fun Bitmap.toEncodedImageBytes(mimeType: String): ByteArray? {
        val outputStream = ByteArrayOutputStream()
        return outputStream.use { stream ->
            val compressed = compress(
                if (mimeType == MIME_TYPE_PNG) {
                    android.graphics.Bitmap.CompressFormat.PNG
                } else {
                    android.graphics.Bitmap.CompressFormat.JPEG
                },
                ENCODED_JPEG_QUALITY,
                stream,
            )
            if (!compressed) null else stream.toByteArray()
        }
    }

    /**
     * Forwards dispose and the disposed state to the Coil Disposable returned by enqueue.
     */
    class CoilDisposable(private val inner: coil3.request.Disposable) : Disposable {
        override fun dispose() = inner.dispose()
        override fun isDisposed(): Boolean = inner.isDisposed
    }

    /**
     * 简单的尺寸缩放变换。
     */
    class ResizeCoilTransformation(
        private val width: Int,
        private val height: Int,
    ) : coil3.transform.Transformation() {

        /**
         * Both target dimensions are in the key, so each output size is cached separately.
         */
        override val cacheKey: String = "ResizeCoilTransformation-${width}x${height}"

        /**
         * Scales to exactly width × height with filtering, ignoring the requested size and the
         * source aspect ratio.
         */
        override suspend fun transform(input: Bitmap, size: Size): Bitmap =
            Bitmap.createScaledBitmap(input, width, height, true)
    }

    private companion object {
        private const val MIME_TYPE_JPEG = "image/jpeg"
        private const val MIME_TYPE_PNG = "image/png"
        private const val ENCODED_JPEG_QUALITY = 95

        // 缓存大小不大于 0 时不设置自定义缓存，由 Coil 使用默认缓存
        private fun createMemoryCache(config: DynaImageConfig): MemoryCache =
            MemoryCache.Builder().maxSizeBytes(config.memoryCacheSize).build()

        /**
         * The maximum size comes from config.diskCacheSize.
         */
        private fun createDiskCache(context: Context, config: DynaImageConfig): DiskCache =
            DiskCache.Builder()
                .directory(File(context.cacheDir, "dyna_image_cache").toOkioPath())
                .maxSizeBytes(config.diskCacheSize)
                .build()
    }
}
