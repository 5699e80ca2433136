package com.solnodex.lib.image

import android.content.Context
import android.widget.ImageView
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.engine.CoilEngine
import com.solnodex.lib.image.engine.Disposable
import com.solnodex.lib.image.engine.EngineRequest
import com.solnodex.lib.image.engine.EngineResult
import com.solnodex.lib.image.engine.ImageEngine
import com.solnodex.lib.image.interceptor.InterceptorChain
import com.solnodex.lib.image.model.CachePolicy
import com.solnodex.lib.image.model.ImageBytesFetchResult
import com.solnodex.lib.image.model.ImageSource
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * DynaImage static facade.
 */
object DynaImage {

    private var engine: ImageEngine = CoilEngine()
    private var config: DynaImageConfig = DynaImageConfig()
    private var initialized = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Auto-initialize from the given context or splitties appCtx. Safe to call multiple times. */
    private fun ensureInitialized(context: Context? = null) {
        if (initialized) {
            return
        }
        // The application context is preferred over an Activity context. Reading appCtx can throw
        // before splitties is initialized, which is treated as "no context yet".
        val ctx =
            context?.applicationContext
                ?: try {
                    appCtx
                } catch (t: Throwable) {
                    null
                }
        // Without a context the flag stays false, so every later call tries again.
        if (ctx != null) setup(ctx, config, engine)
    }

    private fun defaultRequestConfig(): RequestConfig = RequestConfig()

    /** Execute request through interceptor chain, falling back to direct engine call. */
    private suspend fun executeWithInterceptors(
            request: EngineRequest,
    ): EngineResult {
        // With no interceptors the engine is called directly and no chain is built.
        if (config.interceptors.isEmpty()) return engine.execute(request)
        val chain =
                InterceptorChain(
                        interceptors = config.interceptors,
                        engine = engine,
                        index = 0,
                        request = request,
                )
        return chain.proceed(request)
    }

    /** Initialize with a specific engine and config. */
    fun setup(
            context: Context,
            config: DynaImageConfig,
            engine: ImageEngine,
    ) {
        this.config = config
        this.engine = engine
        try {
            engine.initialize(context, config)
        } catch (t: Throwable) {
            DynaLog.e("DynaImage初始化出错", t)
        }
        // initialized is set even when engine.initialize throws, so ensureInitialized never
        // retries after a failed setup; the error is only logged.
        initialized = true
    }

    /** Initialize with default CoilEngine. */
    fun setup(context: Context, config: DynaImageConfig) {
        setup(context, config, CoilEngine())
    }

    /** Initialize with a specific engine, auto-obtaining context from splitties. Safe to call multiple times. */
    fun setup(config: DynaImageConfig, engine: ImageEngine) {
        // Engine and config are stored before initialize, so they are kept even when appCtx is not
        // available yet.
        this.config = config
        this.engine = engine
        try {
            engine.initialize(appCtx, config)
            // Set only when initialize succeeds, so ensureInitialized will try again on first use.
            initialized = true
        } catch (t: Throwable) {
            // Context not yet available, will auto-initialize on first use
        }
    }

    /** Initialize with default CoilEngine, auto-obtaining context from splitties. Safe to call multiple times. */
    fun setup(config: DynaImageConfig) {
        // If appCtx throws, only config is kept; ensureInitialized later passes it to setup once a
        // context exists.
        try {
            setup(appCtx, config)
        } catch (t: Throwable) {
            // Context not yet available, will auto-initialize on first use
            this.config = config
        }
    }

    /** Simple load with only source. Uses config defaults. Auto-initializes if needed. */
    fun load(target: ImageView, source: Any?): Disposable {
        ensureInitialized(target.context)
        val request = defaultRequestConfig().toEngineRequest(source, target, config)
        return engine.enqueue(request)
    }

    /** Simple fetch with only source. Uses config defaults. Auto-initializes if needed. */
    suspend fun fetch(source: Any?): Any? {
        ensureInitialized()
        val request = defaultRequestConfig().toEngineRequest(source, null, config)
        val result = executeWithInterceptors(request)
        // Any result other than Success, including failure, comes back as null.
        return (result as? EngineResult.Success)?.image
    }

    /** Fetch an image with a custom request configuration. Auto-initializes if needed. */
    suspend fun fetch(source: Any?, block: RequestConfig.() -> Unit): Any? {
        ensureInitialized()
        val cfg = RequestConfig().apply(block)
        val request = cfg.toEngineRequest(source, null, config)
        val result = executeWithInterceptors(request)
        return (result as? EngineResult.Success)?.image
    }

    /** Build a Compose AsyncImage model. Auto-initializes if needed. */
    internal fun buildComposeModel(
            context: Context,
            source: Any?,
            block: RequestConfig.() -> Unit = {},
    ): Any? {
        ensureInitialized(context)
        val cfg = RequestConfig().apply(block)
        val request = cfg.toEngineRequest(source, null, config)
        return engine.buildComposeModel(context, request)
    }

    /** Load an image into an ImageView. Auto-initializes if needed. */
    fun load(target: ImageView, source: Any?, block: RequestConfig.() -> Unit): Disposable {
        ensureInitialized(target.context)
        val cfg = RequestConfig().apply(block)
        val request = cfg.toEngineRequest(source, target, config)
        return engine.enqueue(request)
    }

    /** Returns the underlying engine's native loader. Auto-initializes if needed. */
    fun nativeLoader(): Any? {
        ensureInitialized()
        return engine.nativeLoader()
    }

    /** Clear in-memory cache. Auto-initializes if needed. */
    fun clearMemoryCache() {
        ensureInitialized()
        engine.clearMemoryCache()
    }

    /** Clear disk cache. Auto-initializes if needed. */
    @Throws(IOException::class)
    suspend fun clearDiskCache() {
        ensureInitialized()
        engine.clearDiskCache()
    }

    /** Evict a specific image from all caches. Auto-initializes if needed. */
    suspend fun evict(source: Any?) {
        ensureInitialized()
        // A source that ImageSource cannot parse is ignored without error.
        val imageSource = ImageSource.from(source) ?: return
        engine.evict(imageSource)
    }

    /** Preload an image into cache without displaying it. Auto-initializes if needed. */
    fun preload(source: Any?) {
        ensureInitialized()
        // Fire-and-forget on the IO scope; SupervisorJob keeps one failed preload from cancelling
        // the others.
        scope.launch {
            // Preload builds a bare EngineRequest, so it does not use RequestConfig defaults or
            // the configured interceptors.
            val request = EngineRequest(source = source)
            engine.preload(request)
        }
    }

    /** Fetch image and return raw bytes. Auto-initializes if needed. */
    suspend fun fetchBytes(
            source: Any?,
            maxBytes: Long = Long.MAX_VALUE,
            block: RequestConfig.() -> Unit = {},
    ): ImageBytesFetchResult {
        ensureInitialized()
        // The defaults are applied before block, so a caller's block can override the cache policy
        // and hardware setting.
        val cfg =
                RequestConfig().apply {
                    cachePolicy(CachePolicy.DiskOnly)
                    allowHardware(false)
                    block()
                }
        val request = cfg.toEngineRequest(source, null, config)
        return engine.fetchBytes(request, maxBytes)
    }

    /** Preload multiple images. Auto-initializes if needed. */
    fun preload(sources: List<Any?>) {
        ensureInitialized()
        // Each source is launched in its own coroutine, so completion order is not guaranteed.
        sources.forEach { preload(it) }
    }

    internal fun getDefaultPlaceholderRes(): Int {
        // Any exception during lookup falls back to 0.
        return try {
            ensureInitialized()
            config.defaultPlaceholder
        } catch (t: Throwable) {
            0
        }
    }

    internal fun getDefaultErrorRes(): Int {
        return try {
            ensureInitialized()
            config.defaultError
        } catch (t: Throwable) {
            0
        }
    }

}
