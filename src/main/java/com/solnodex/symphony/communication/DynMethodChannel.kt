/*
 * Bridges native Android code and a Flutter engine over one named MethodChannel, owned by a single
 * shared instance. init must run first: it starts the Dart entrypoint, registers plugins, creates
 * the channel, installs the incoming-call handler and hooks the image-preload and record-sync
 * callbacks so native events flow out to Dart. Incoming calls pass through a lazily built
 * dispatcher, and anything it does not handle is answered notImplemented. Every outgoing send goes
 * through methodChannel, which stays null until init, so sends before then do nothing. A
 * main-dispatcher coroutine scope runs the mini-bar state sync and moves off-thread sends onto the
 * main thread.
 */
package com.solnodex.symphony.communication

import android.os.Looper
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.extensions.FlutterPreloadImagesHelper
import com.solnodex.symphony.communication.handler.FlutterMethodDispatcher
import com.solnodex.symphony.communication.handler.FlutterMethodHandlerRegistry
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.minibar.MiniBarViewModel
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import splitties.init.appCtx
import com.idlefish.flutterboost.FlutterBoost

/**
 * The constructor is private, so the companion's holder is the only instance and instance() always
 * returns it.
 */
class DynMethodChannel private constructor() {

    companion object {
        private val holder = DynMethodChannel()

        fun instance(): DynMethodChannel = holder

        /**
         * 对外暴露的处理入口
         */
        @JvmStatic
        fun handleMethodCall(
            instance: DynMethodChannel,
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            DynaLog.d("setMethodCallHandler call.method-${call.method}, call.arguments=${call.arguments}")

            // 分发调用，如果处理完成直接返回
            if (instance.flutterMethodDispatcher.dispatch(call, result)) {
                return
            }

            DynaLog.d("未找到 === ${call.method} 方法")
            // Answers Dart explicitly, so the Dart-side call fails with a not-implemented error
            // instead of waiting forever for a reply.
            result.notImplemented()
        }

        private fun createFlutterMethodDispatcher(instance: DynMethodChannel): FlutterMethodDispatcher {
            // The registry gets lambdas rather than values, so the current activity and the
            // speaker manager are looked up each time a handler runs, and the speaker manager is
            // resolved only on first use.
            val registry = FlutterMethodHandlerRegistry.create(
                instance::handleOpenNativeRouter,
                { FlutterBoost.instance().currentActivity() },
                { instance.speakerManager },
                instance.scope,
                { context, route -> NavigateRouterManager.navigate(context, route) },
                { context, request -> NavigateRouterManager.navigate(context, request) }
            )
            return FlutterMethodDispatcher(registry)
        }

        /**
         * 将 SDK 侧的预加载回调桥接到 Flutter
         */
        @JvmStatic
        fun onPreloadImagesCallback(instance: DynMethodChannel, url: String) {
            instance.preloadImages(url)
        }

        /**
         * 将原生侧的事件转发给 Flutter，在 init 中作为回调使用。
         */
        @JvmStatic
        private fun sendEventToFlutter(instance: DynMethodChannel, event: String, data: Map<String, Any?>) {
            // Does nothing until init has created the channel.
            instance.methodChannel?.invokeMethod(event, data)
        }

        @JvmStatic
        private fun resolveSpeakerManager(): SpeakerManager {
            // Looks up the Hilt entry point from the application context; it is reached only
            // through the lazy speakerManager.
            val entryPoint = EntryPointAccessors.fromApplication(
                appCtx,
                SpeakerManagerEntrypoint::class.java
            )
            return entryPoint.speakerManager
        }

        /**
         * The Dart side must open a MethodChannel with this same name for calls to pass in either
         * direction.
         */
        private const val CHANNEL = "com.goerdyna.audio.flutter"
    }

    /**
     * Null until init; every sender uses a safe call, so messages sent earlier are dropped.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the scope, and Dispatchers.Main makes
     * every launch run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val speakerManager: SpeakerManager by lazy {
        resolveSpeakerManager()
    }

    /**
     * Built on the first incoming call, which can only arrive after init has set the handler.
     */
    private val flutterMethodDispatcher: FlutterMethodDispatcher by lazy {
        createFlutterMethodDispatcher(this)
    }

    /**
     * 处理 openNativeRouter 方法调用
     */
    @Suppress("unused")
    fun handleOpenNativeRouter(routerStr: String?, result: MethodChannel.Result) {
        // Each path answers result exactly once: an error for a null or empty string, an error
        // when no activity exists, success(true) after navigating, or ROUTER_ERROR carrying the
        // exception message if navigation throws.
        try {
            if (routerStr.isNullOrEmpty()) {
                result.error(
                    "INVALID_ROUTER",
                    "Router string cannot be null or empty",
                    null
                )
                return
            }

            // 获取当前 Activity 用于导航
            val activity = FlutterBoost.instance().currentActivity()
            if (activity == null) {
                result.error(
                    "NO_ACTIVITY",
                    "No activity is currently available",
                    null
                )
                return
            }

            // 执行导航
            NavigateRouterManager.navigate(activity, routerStr)
            result.success(true)
        } catch (e: Exception) {
            result.error(
                "ROUTER_ERROR",
                e.message,
                null
            )
        }
    }

    /**
     * 设置方法调用处理器
     */
    private fun setupMethodCallHandler() {
        // Replaces any handler set earlier on this channel; each call is forwarded to the
        // companion's handleMethodCall with this instance.
        methodChannel?.setMethodCallHandler { call, result ->
            handleMethodCall(this, call, result)
        }
    }

    /**
     * 启动一个协程，延迟一秒后监听 MiniBarViewModel 中的各个 Flow 的变化，
     * 变化时直接向 Flutter 侧发送命名为 `updateMiniBarState` 的 MethodCall。
     */
    private fun startSyncingMiniBarState() {
        scope.launch {
            // combine emits only after each of the six flows has produced a value, and again
            // whenever any of them changes.
            delay(1000)
            combine(
                MiniBarViewModel.cover,
                MiniBarViewModel.isPlaying,
                MiniBarViewModel.isPlayEnabled,
                MiniBarViewModel.isNextEnabled,
                MiniBarViewModel.minibarShowStatus,
                MiniBarViewModel.yPosition
            ) { values ->
                // 提取值
                val cover = values[0] as String
                // Values arrive in the order the flows are passed to combine, so these indexes
                // must match that order; a flow of another type makes its cast throw
                // ClassCastException.
                val isPlaying = values[1] as Boolean
                val isPlayEnabled = values[2] as Boolean
                val isNextEnabled = values[3] as Boolean
                val isVisible = values[4] as Boolean

                // 将 yPosition 转为 dp
                val yPositionPx = (values[5] as Float)
                val density = appCtx.resources.displayMetrics.density
                // Converts pixels to dp, e.g. 300 px at density 2.0 gives 150 dp; if density is
                // not positive, the raw pixel value is sent.
                val yPositionDp = if (density > 0) yPositionPx / density else yPositionPx

                val map = mapOf(
                    "cover" to cover,
                    "isPlaying" to isPlaying,
                    "isPlayEnabled" to isPlayEnabled,
                    "isNextEnabled" to isNextEnabled,
                    "isVisible" to isVisible,
                    "yPosition" to yPositionDp
                )

                DynaLog.d("updateFromNative, send->$map")
                // This coroutine already runs on the main thread, so invokeMethod sends at once
                // without launching another coroutine.
                invokeMethod("updateMiniBarState", map)

                Unit // 返回一个Unit来符合高阶函数合并后的预期
            }.collect() // combine返回的是一个Flow，需要收集它
        }
    }

    /**
     * 初始化 Flutter Engine
     */
    fun init(flutterEngine: FlutterEngine) {
        // Start executing Dart code.
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        // Attaches the generated plugin registrations to this engine before the channel is
        // created.
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // 设置 Kotlin 侧的预加载回调
        FlutterPreloadImagesHelper.setPreloadImagesCallback { url ->
            onPreloadImagesCallback(this, url)
        }
        // Bound to this engine's binary messenger, so only this engine's Dart code receives and
        // sends on the channel.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)

        // 设置方法调用处理器
        setupMethodCallHandler()

        // Record sync events are forwarded with their own method name as the Dart method name.
        RecordRelationSyncCenter.attachNativeToFlutterBridge { method, data ->
            sendEventToFlutter(this, method, data)
        }

        // fun init 必须在 Android UI 线程上运行。
        startSyncingMiniBarState()
        DynaLog.d("DynMethodChannel init")
    }

    /**
     * 调用 Flutter 方法（可选择附带回调）
     * @param method flutter 方法名
     * @param arguments 参数
     * @param callback 可选的 flutter 回调（通过 MethodChannel.Result 传递），SDK 端可通过该回调拿到结果
     */
    fun invokeMethod(
        method: String,
        arguments: Any? = null,
        callback: MethodChannel.Result? = null
    ) {
        DynaLog.d("DynMethodChannel.invokeMethod methodChannel:$methodChannel method:$method arguments=$arguments")
        // 如果是非主线程，让其切到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Flutter platform channels must be used on the main thread; off it, the send is
            // posted to the main scope and happens later, after this method has returned.
            methodChannel?.invokeMethod(method, arguments, callback)
        } else {
            scope.launch {
                methodChannel?.invokeMethod(method, arguments, callback)
            }
        }
    }

    /**
     * 预加载指定图片 URL
     * @param url 图片 URL
     */
    fun preloadImages(url: String) {
        // Goes through invokeMethod, so the thread switch applies and it can be called from any
        // thread.
        invokeMethod(DynMethodNames.PRELOAD_IMAGES, mapOf("url" to url))
    }

    /**
     * 刷新页面数据
     * @param pageId 页面ID
     */
    fun refreshPage(pageId: Int) {
        // pageId is sent as a string, e.g. 42 becomes "42", and no reply is requested.
        methodChannel?.invokeMethod(DynMethodNames.REFRESH_PAGE, mapOf("pageId" to pageId.toString()), null)
    }

    /**
     * Every argument is optional; null values are still sent as map entries, and nothing is sent
     * before init.
     */
    fun trackClick(
        contentType: String? = null,
        entityId: String? = null,
        cardId: String? = null,
        pageId: String? = null,
        routePath: String? = null
    ) {
        methodChannel?.let {
            val args = mapOf(
                "contentType" to contentType,
                "entityId" to entityId,
                "cardId" to cardId,
                "pageId" to pageId,
                "routePath" to routePath
            )
            DynaLog.i("sfjksgjks: 1 trackClick-$args")
            it.invokeMethod(DynMethodNames.CARD_TRACK_CLICK, args, null)
        }
    }

    /**
     * 笔记点击不感兴趣
     * @param noteId 目标笔记ID
     */
    fun trackNotesDislike(noteId: String) {
        // The content type, behaviour type and value are fixed codes sent unchanged, with the note
        // ID as the entity; no reply callback is passed.
        methodChannel?.invokeMethod(
            DynMethodNames.TRACK_BEHAVIOR_EVENT,
            mapOf(
                "contentType" to "105",
                "entityId" to noteId,
                "bhvType" to 9,
                "bhvValue" to 1
            )
        )
    }

    /**
     * 用户点击不感兴趣
     * @param userId 目标用户ID
     */
    fun trackUserDislike(userId: String) {
        // Same event and map shape as the note dislike, but with its own fixed codes and the user
        // ID as the entity.
        methodChannel?.invokeMethod(
            DynMethodNames.TRACK_BEHAVIOR_EVENT,
            mapOf(
                "contentType" to "18",
                "entityId" to userId,
                "bhvType" to 14,
                "bhvValue" to 1
            )
        )
    }
}
