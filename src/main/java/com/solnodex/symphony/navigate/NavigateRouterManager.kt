/*
 * Turns route URIs into screens and actions. navigate parses a URI into a DynaRouteRequest with
 * LegacyDynaUriParser, retrying once on the URL-decoded text. It then runs the registered
 * interceptors in order on the request's legacy RouterRequest form and hands the request to a
 * lazily built DynaRouteNavigator. Its dispatcher holds seven executors, each calling a private
 * handler here for native pages, WebView, audio, video, native commands, external apps or Flutter.
 * The ForResult and ActivityResult entry points use RouterRequest and accept only "page" and "h5".
 * Interceptors, registered routes and login-required classes are shared by all calls.
 */
package com.solnodex.symphony.navigate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.fastjson.JSONObject
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.extensions.urlDecode
import com.solnodex.infra.tool.extensions.urlEncode
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.helper.ShowMinibarHelper
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.navigate.interceptor.NavigateRouterInterceptor
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.route.codec.LegacyDynaUriParser
import com.solnodex.symphony.route.codec.RouteParamCodec
import com.solnodex.symphony.route.contract.RouteRegistry
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.dispatcher.DynaRouteNavigator
import com.solnodex.symphony.route.dispatcher.RouteDispatcher
import com.solnodex.symphony.route.executor.AudioRouteExecutor
import com.solnodex.symphony.route.executor.ExternalRouteExecutor
import com.solnodex.symphony.route.executor.FlutterRouteExecutor
import com.solnodex.symphony.route.executor.H5RouteExecutor
import com.solnodex.symphony.route.executor.NativeCommandRouteExecutor
import com.solnodex.symphony.route.executor.NativePageRouteExecutor
import com.solnodex.symphony.route.executor.VideoRouteExecutor
import com.solnodex.symphony.web.ImageTextWebViewActivity
import com.solnodex.symphony.web.WebViewActivity
import com.therouter.TheRouter
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import io.flutter.plugin.common.MethodChannel
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action

object NavigateRouterManager {
    /**
     * Consulted in insertion order by openRoute and navigateForResult; the first one returning
     * true stops the route. createActivityResultIntent does not consult them.
     */
    private val interceptors = mutableListOf<NavigateRouterInterceptor>()

    /**
     * playAudio launches playback requests here, so they run on an IO thread instead of the
     * caller's.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * One parser instance serves every parseRouteRequest call, including the URL-decoded retry.
     */
    private val legacyUriParser = LegacyDynaUriParser()

    // 需要登录的页面名单，路由契约中声明 loginRequired 的页面同样需要登录
    private val LOGIN_REQUIRED_PATHS = setOf(
        NavigateRoutePath.NOTE_PUBLISH,
        NavigateRoutePath.MUSIC_PLAYLIST_DETAIL,
        NavigateRoutePath.MUSIC_PODCAST_DETAIL
    )

    // 路由请求数据类
    data class RouterRequest(
        val actionType: String,
        val pagePath: String,
        val params: Bundle?,
        val paramsJson: JSONObject?,
    )

    // 构造用于 ActivityResult 的 Intent（仅支持 H5/WebView）
    @JvmStatic
    fun createActivityResultIntent(context: Context, uri: String): Intent? {
        if (!isRouterUri(uri)) return null
        val router = getRouterRequestOrNull(uri) ?: return null

        return when (router.actionType) {
            "h5" -> createWebViewIntent(context, router)
            else -> {
                DynaLog.w("RouterManager actionType 无法构造ActivityResult Intent: ${router.actionType}")
                null
            }
        }
    }

    private fun createWebViewIntent(context: Context, request: RouterRequest): Intent? {
        // A non-empty pagePath wins; the "url" param is only the fallback.
        val rawUrl = request.pagePath.ifEmpty { request.params?.getString("url").orEmpty() }
        if (rawUrl.isBlank()) {
            DynaLog.e("RouterManager H5路由缺少url: $request")
            return null
        }

        val realUrl = normalizeH5Url(rawUrl)
        // Both forms are checked because realUrl is trimmed, so a deep link with leading spaces is
        // still caught.
        if (isDeepLinkUrl(rawUrl, realUrl)) {
            DynaLog.w("RouterManager H5路由是deep link，无法构造ActivityResult Intent: $rawUrl")
            return null
        }
        // Non-http(s) schemes and hosts outside HostWhiteListHelper's lists end here with null.
        if (!canOpenInWebView(realUrl)) {
            DynaLog.w("RouterManager H5路由无法在WebView中打开: $realUrl")
            return null
        }
        return createWebViewIntent(context, realUrl, request.params)
    }

    @JvmStatic
    fun getActionType(uri: String): String {
        val router = parseUriScheme(uri) ?: run {
            DynaLog.e("RouterManager 无效的URI: $uri")
            return ""
        }
        return router.actionType
    }

    @JvmStatic
    fun getPagePath(uri: String): String {
        val router = parseUriScheme(uri) ?: run {
            DynaLog.e("RouterManager 无效的URI: $uri")
            return ""
        }
        // Only "page" routes report a path here; an "h5" route's pagePath holds a URL and is
        // reported as "".
        return if (router.actionType == "page") router.pagePath else ""
    }

    /**
     * Reads a query value without decoding it: the encoded query is split on '&', and the text
     * after the first '=' of the first pair whose key matches exactly is returned. Example: for
     * ?a=1&b=x%20y, key b gives "x%20y". Pairs with no '=' or an empty key are skipped, and a
     * missing query or key gives null.
     */
    private fun getRawQueryParam(uri: Uri, key: String): String? {
        val encodedQuery = uri.encodedQuery ?: return null
        return encodedQuery.split("&").firstNotNullOfOrNull { pair ->
            val idx = pair.indexOf('=')
            if (idx > 0 && pair.substring(0, idx) == key) pair.substring(idx + 1) else null
        }
    }

    @JvmStatic
    fun getRouterRequest(uri: String): RouterRequest? {
        // The public legacy view of a parsed URI; a parse failure in both attempts gives null and
        // a log line.
        return parseUriScheme(uri) ?: run {
            DynaLog.e("RouterManager 无效的URI: $uri")
            return null
        }
    }

    private fun getRouterRequestOrNull(uri: String): RouterRequest? {
        // Used by createActivityResultIntent and navigateForResult to read the legacy request.
        return parseUriScheme(uri) ?: run {
            DynaLog.e("RouterManager 无效的URI: $uri")
            return null
        }
    }

    private fun handleNativeCommand(context: Context, pagePath: String, params: Bundle?): Boolean {
        // Dispatches on the "nativeType" param. "toast" shows "message" (empty if absent) and
        // returns true, and "dialog" goes to showDialog. Any other value, a missing key or null
        // params returns false.
        return when (params?.getString("nativeType")) {
            "toast" -> {
                val message = params?.getString("message", "").orEmpty()
                DynaToast.show(message)
                true
            }

            "dialog" -> showDialog(context, pagePath, params)
            else -> false
        }
    }

    private fun handleOpenExternalApp(context: Context, paramsJson: JSONObject?): Boolean {
        // Only extParams.targetAction "cps/taoke" is handled. It returns true as soon as that
        // branch is taken, whatever the SDK call then does. Other targets and JSON errors return
        // false.
        return try {
            val extParams = paramsJson?.getJSONObject("extParams")
            if (extParams?.getString("targetAction") == "cps/taoke") {
                handleTaokeAction(context, extParams)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun handleTaokeAction(context: Context, extParams: JSONObject?) {
        extParams?.apply {
            try {
                val url = getString("url")
                val trackParam = getJSONObject("trackParam")
                val adZoneId: Long? = trackParam.getLong("adzoneId")
                val taookeParams = trackParam.getJSONObject("extParams")
                val taokeAppkey = taookeParams.getString("taokeAppkey")

                val showParams = AlibcShowParams().apply {
                    openType = OpenType.Native
                    clientType = "taobao"
                    backUrl = "dyna://"
                    nativeOpenFailedMode =
                        AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD
                }
                val taokeParams = AlibcTaokeParams("", "", "").apply {
                    adzoneid = adZoneId.toString()
                    extraParams = mutableMapOf(Pair("taokeAppkey",taokeAppkey))
                }
                // A context that is not an Activity is passed on as null.
                val activity = context as? Activity
                val trackerTrade: MutableMap<String, String> = mutableMapOf()
                AlibcTrade.openByUrl(
                    activity,
                    "",
                    url,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    showParams,
                    taokeParams,
                    trackerTrade,
                    object : AlibcTradeCallback {
                        override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    }
                )
            } catch (_: Exception) {
            }
        }
    }

    @JvmStatic
    fun init() {
    }

    // 路由表（RouteTable）注册的页面，及需要登录的页面类
    private val registeredRoutes = mutableMapOf<String, Class<*>>()
    private val loginRequiredClasses = mutableSetOf<Class<*>>()

    /**
     * Registers [pagePath] as opening [activityClass]. TheRouter's generated maps stand for a path
     * they hold; the route is added to TheRouter only for a path no map holds.
     */
    @JvmStatic
    fun register(pagePath: String, activityClass: Class<*>) {
        // The map entry is kept even when TheRouter already knows the path, so
        // registerLoginRequired still applies to it through interceptLoginRequiredRoute.
        registeredRoutes[pagePath] = activityClass
        if (!TheRouter.isRouterPath(pagePath)) {
            addRouteItem(RouteItem(pagePath, activityClass.name, "", ""))
        }
    }

    /** Every path registered for [activityClass] needs a signed-in user. */
    @JvmStatic
    fun registerLoginRequired(activityClass: Class<*>) {
        // Only takes effect for paths that register maps to this class; a duplicate call changes
        // nothing in the set.
        loginRequiredClasses.add(activityClass)
    }

    private fun interceptLoginRequiredRoute(context: Context, pagePath: String): Boolean {
        // Any of three sources marks a path as protected. An unregistered path looks up null in
        // registeredRoutes, and null is never in loginRequiredClasses.
        val requiresLogin = pagePath in LOGIN_REQUIRED_PATHS
                || registeredRoutes[pagePath] in loginRequiredClasses
                || RouteRegistry.find(pagePath)?.loginRequired == true
        if (!requiresLogin) return false

        // Only protected paths reach the login gate. A true result makes callers stop and report
        // the route as handled without opening the page.
        val intercepted = AccountLoginGate.isLoginRequired(context)
        if (intercepted) {
            DynaLog.d("RouterManager 页面需要登录: $pagePath")
        }
        return intercepted
    }

    @JvmStatic
    fun isRouterUri(uri: String): Boolean {
        return uri.startsWith("dyna://app")
    }

    private fun isDeepLinkUrl(rawUrl: String, realUrl: String): Boolean {
        return rawUrl.startsWith("dyna://app") || realUrl.startsWith("dyna://app")
    }

    private fun isIntercepted(context: Context, request: RouterRequest, uri: String): Boolean {
        // The same loop as in openRoute, used by navigateForResult; it returns at the first
        // interceptor that claims the request.
        interceptors.forEach { interceptor ->
            if (interceptor.intercept(context, request)) {
                DynaLog.d("RouterManager 路由被拦截: $uri")
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun addInterceptor(interceptor: NavigateRouterInterceptor): NavigateRouterManager {
        // Interceptors run in the order added, and adding one twice makes it run twice. The method
        // returns this so calls can be chained.
        interceptors.add(interceptor)
        return this
    }

    @JvmStatic
    fun navigate(context: Context, uri: String): DynaRouteResult {
        val routeRequest = parseRouteRequest(uri) ?: run {
            DynaLog.e("RouterManager 无效的URI: $uri")
            return DynaRouteResult.Failed(
                code = "INVALID_URI",
                message = "Invalid route uri"
            )
        }

        return openRoute(context, routeRequest, uri)
    }

    @JvmStatic
    fun navigate(context: Context, routeRequest: DynaRouteRequest): DynaRouteResult {
        // rawUri may be null; openRoute then logs it as an empty string.
        return openRoute(context, routeRequest, routeRequest.rawUri)
    }

    @JvmStatic
    fun navigateForResult(activity: Activity, uri: String, requestCode: Int): Boolean {
        // Unparsable URIs return false. A claimed request returns true even though nothing is
        // started for a result.
        val router = getRouterRequestOrNull(uri) ?: return false

        if (isIntercepted(activity, router, uri)) return true

        DynaLog.d("跳转路由ForResult: $uri")

        return when (router.actionType) {
            "page" -> navigateToPageForResult(
                activity,
                router.pagePath,
                router.params,
                requestCode
            )
            "h5" -> navigateToWebViewForResult(activity, router, requestCode)
            else -> {
                DynaLog.w("RouterManager actionType 不支持ForResult: ${router.actionType}")
                false
            }
        }
    }

    private fun navigateToImageTextPage(context: Context, params: Bundle?): Boolean {
        // Every bundle entry except url becomes a query parameter of the page URL. A conversion
        // error leaves the URL empty, and the screen still opens with it.
        val url = try {
            val map = if (params != null) toMap(params) else null
            buildUrl(map)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        DynaLog.i("RouterManager: ${"url: $url, id=${params?.getString("id")}"}")
        // A blank URL skips the WebView check and goes straight to the image-text screen.
        if (url.isNotBlank() && !canOpenInWebView(url)) {
            DynaLog.w("RouterManager 图文页面url无法在WebView中打开: $url")
            WebpageHelper.openUrlInExternal(context, url)
            return true
        }
        val activity = FlutterBoost.instance().currentActivity()
        // With a non-Activity context, the top Activity is preferred so the screen starts from it;
        // if none is current, the given context is used.
        val targetContext = if (context !is Activity && activity != null) activity else context
        ImageTextWebViewActivity.startUrl(
            targetContext,
            url,
            params?.getString("title"),
            params?.getString("id"),
            params?.getString("name"),
        )
        return true
    }

    private fun navigateToPage(
        context: Context,
        pagePath: String,
        params: Bundle?,
        sourceUri: String? = null
    ): Boolean {
        return when {
            // PAGE_HOMES contains "" and "/", so a page route without a path opens the home tab.
            pagePath in NavigateRoutePath.PAGE_HOMES -> {
                MainActivity.startForHomeTab(context)
                true
            }
            pagePath == NavigateRoutePath.POST_IMAGE_TEXT || pagePath == NavigateRoutePath.POST_PODCAST -> {
                navigateToImageTextPage(context, params)
            }
            pagePath == NavigateRoutePath.LOGIN_PAGE -> {
                // The gate's answer is not used; this branch always reports the route as handled.
                AccountLoginGate.isLoginRequired(context)
                true
            }
            pagePath == NavigateRoutePath.RECORDS_COLLECTION -> {
                // Opens from FlutterBoost's current Activity rather than the given context, and
                // returns false when there is none.
                navigateToRecordsCollectionTab(context, params)
            }

            pagePath == NavigateRoutePath.IMAGE_VIEWER || pagePath == NavigateRoutePath.IMAGE_VIEWER_FADE -> {
                val images = params?.getStringArrayList("images")
                // The "images" param must be a string list, and "index" must be a numeric string.
                // For example, "2" opens at 2, while a missing or non-numeric index opens at 0.
                if (!images.isNullOrEmpty()) {
                    val index = params?.getString("index")?.toIntOrNull() ?: 0
                    ImageViewerActivity.startNewIntent(context, images, index)
                    true
                } else {
                    // Without images, the viewer path goes through the login check and DynaRouter
                    // like any other path.
                    if (interceptLoginRequiredRoute(context, pagePath)) {
                        return true
                    }
                    try {
                        DynaRouter.navigation(
                            context,
                            pagePath,
                            params
                        )
                        DynaLog.d("RouterManager 原生导航到: $pagePath")
                        true
                    } catch (e: Exception) {
                        DynaLog.w("RouterManager 原生导航失败: $pagePath, exception=${e.message}")
                        false
                    }
                }
            }

            else -> {
                // A protected path blocked by the login gate counts as handled (true), while
                // DynaRouter throwing gives false.
                if (interceptLoginRequiredRoute(context, pagePath)) {
                    return true
                }
                try {
                // NOTE_PUBLISH params first pass through
                // NotePublishActivity.withRouteEntryVerification; every other path gets the bundle
                // unchanged.
                DynaRouter.navigation(
                    context,
                    pagePath,
                    if (pagePath == NavigateRoutePath.NOTE_PUBLISH) NotePublishActivity.withRouteEntryVerification(params) else params
                )
                DynaLog.d("RouterManager 原生导航到: $pagePath")
                true
                } catch (e: Exception) {
                    DynaLog.w("RouterManager 原生导航失败: $pagePath, exception=${e.message}")
                    false
                }
            }
        }
    }

    private fun navigateToPageForResult(
        activity: Activity,
        pagePath: String,
        params: Bundle?,
        requestCode: Int
    ): Boolean {
        // This check comes before the special list, so "" returns false here even though
        // navigateToPage sends it to the home tab.
        if (pagePath.isBlank()) {
            DynaLog.e("RouterManager ForResult 页面路径为空")
            return false
        }

        // 特殊路由不支持 ForResult
        return when {
            // navigateToPage handles these paths without DynaRouter, so there is no result-capable
            // launch for them and they are refused.
            pagePath in NavigateRoutePath.PAGE_HOMES ||
                    pagePath == NavigateRoutePath.POST_IMAGE_TEXT ||
                    pagePath == NavigateRoutePath.POST_PODCAST ||
                    pagePath == NavigateRoutePath.LOGIN_PAGE ||
                    pagePath == NavigateRoutePath.RECORDS_COLLECTION ||
                    pagePath == NavigateRoutePath.IMAGE_VIEWER ||
                    pagePath == NavigateRoutePath.IMAGE_VIEWER_FADE -> {
                DynaLog.w("RouterManager 页面不支持ForResult: $pagePath")
                false
            }

            else -> {
                // As in navigateToPage, a blocked login returns true even though the page is not
                // opened.
                if (interceptLoginRequiredRoute(activity, pagePath)) {
                    return true
                }
                // 原生导航（支持ForResult）
                try {
                    DynaRouter.build(pagePath)
                        .withBundle(params)
                        .navigation(activity, requestCode)
                    DynaLog.d("RouterManager 原生ForResult导航到: $pagePath")
                    true
                } catch (e: Exception) {
                    DynaLog.w("RouterManager 原生ForResult导航失败: $pagePath, exception=${e.message}")
                    false
                }
            }
        }
    }

    private fun navigateToRecordsCollectionTab(context: Context, params: Bundle?): Boolean {
        val activity = FlutterBoost.instance().currentActivity() ?: return false
        MainActivity.startForRecordsCollectionTab(activity, params)
        return true
    }

    private fun navigateToWebView(context: Context, url: String, params: Bundle?): Boolean {
        // Every branch here returns true, including a blank URL, so the H5 executor reports every
        // request as handled.
        if (url.isBlank()) {
            DynaLog.e("RouterManager navigateToWebView: url is empty!!!")
            return true
        }

        val realUrl = normalizeH5Url(url)

        if (isDeepLinkUrl(url, realUrl)) {
            // Re-enters the full pipeline, interceptors included. The inner DynaRouteResult is
            // dropped, so a failed inner route still counts as handled here.
            navigate(context, realUrl)
            return true
        }

        // 无法在WebView中打开（非http/https或不在白名单内）：交给外部打开
        if (!canOpenInWebView(realUrl)) {
            // Non-http(s) schemes and hosts outside the whitelist are opened outside the app.
            WebpageHelper.openUrlInExternal(context, realUrl)
            return true
        }

        // Prefers the given Activity, then FlutterBoost's current one; with neither, the URL opens
        // externally.
        val activity = (context as? Activity) ?: FlutterBoost.instance().currentActivity()
        if (activity == null) {
            DynaLog.e("navigateToWebView: no Activity available, open external instead. url=$realUrl")
            WebpageHelper.openUrlInExternal(context, realUrl)
            return true
        }

        val intent = createWebViewIntent(activity, realUrl, params)
        activity.startActivity(intent)
        return true
    }

    private fun navigateToWebViewForResult(
        activity: Activity,
        request: RouterRequest,
        requestCode: Int
    ): Boolean {
        // Null from createWebViewIntent (no URL, a deep link, or a URL the WebView may not load)
        // becomes false.
        val intent = createWebViewIntent(activity, request) ?: return false
        activity.startActivityForResult(intent, requestCode)
        return true
    }

    private fun normalizeH5Url(rawValue: String): String {
        val trimmed = rawValue.trim()
        val decodedOnce = if (!trimmed.startsWith("http://", ignoreCase = true) &&
            !trimmed.startsWith("https://", ignoreCase = true) &&
            Regex("%[0-9A-Fa-f]{2}").containsMatchIn(trimmed)
        ) {
            runCatching { URLDecoder.decode(trimmed, "UTF-8") }.getOrElse { trimmed }
        } else {
            trimmed
        }
        return if (decodedOnce.startsWith("http://", ignoreCase = true) ||
            decodedOnce.startsWith("https://", ignoreCase = true)
        ) {
            decodedOnce
        } else {
            trimmed
        }
    }

    /**
     * Interceptors see the legacy RouterRequest form, and the first to claim it ends the route as
     * Consumed before the navigator is reached. Otherwise the navigator's result is logged by kind
     * and returned unchanged.
     */
    private fun openRoute(
        context: Context,
        routeRequest: DynaRouteRequest,
        rawUri: String?
    ): DynaRouteResult {
        val oldRequest = routeRequest.toRouterRequest()
        val logContext = routeRequest.toRouteLog()

        interceptors.forEach { interceptor ->
            if (interceptor.intercept(context, oldRequest)) {
                DynaLog.d("RouterManager 路由被拦截: ${logContext}, result=Consumed")
                return DynaRouteResult.Consumed
            }
        }

        val uriForLog = rawUri ?: routeRequest.rawUri.orEmpty()
        DynaLog.d("RouterManager 跳转路由: $logContext, rawUri=$uriForLog")
        // An UNKNOWN action type is only logged; the request is still dispatched.
        if (routeRequest.actionType == RouteActionType.UNKNOWN) {
            DynaLog.d("RouterManager 未知的原生actionType: ${oldRequest.actionType}")
        }

        val result = getRouteNavigator().open(context, routeRequest)
        // This when has no else, so it covers every DynaRouteResult kind, and a new kind needs a
        // branch here.
        return when (result) {
            DynaRouteResult.Consumed -> {
                DynaLog.d("RouterManager 路由完成: $logContext, result=Consumed")
                result
            }

            is DynaRouteResult.NotHandled -> {
                DynaLog.e(
                    "RouterManager 未处理路由: $logContext, result=NotHandled, reason=${result.reason}"
                )
                result
            }

            is DynaRouteResult.Failed -> {
                DynaLog.e(
                    "RouterManager 路由执行失败: $logContext, result=Failed, code=${result.code}, message=${result.message}",
                    result.throwable
                )
                result
            }
        }
    }

    private fun parseRouteRequest(uri: String, urlDecoded: Boolean = false): DynaRouteRequest? {
        return legacyUriParser.parse(uri).getOrElse { exception ->
            DynaLog.e("RouterManager 解析URI失败: $uri", exception)
            if (!urlDecoded) {
                val decodedUrl = uri.urlDecode()
                DynaLog.d("RouterManager 尝试解码 urlDecode 后的 uri->$decodedUrl")
                return parseRouteRequest(decodedUrl, true)
            }
            null
        }
    }

    private fun parseUriScheme(uri: String, urlDecoded: Boolean = false): RouterRequest? {
        val route = parseRouteRequest(uri, urlDecoded) ?: return null

        return route.toRouterRequest()
    }

    /**
     * Null params return false. A user who must sign in gets true with no playback and no resume
     * after login.
     */
    private fun playAudio(context: Context, pagePath: String, params: Bundle?): Boolean {
        if (params == null) return false
        // contentType and id are read as strings; a missing or non-numeric value becomes 0.
        val contentType: Int = params.getString("contentType")?.toIntOrNull() ?: 0
        val id: Long = params.getString("id")?.toLongOrNull() ?: 0
        // 播放如果需要登录就直接拦截跳转，不做登录完成后的接续播放
        if (AccountLoginGate.isLoginRequired(context)) return true
        val showMiniPlayer: Boolean = params.getBoolean("showMiniPlayer", false)
        when (contentType) {
            10, 12 -> {
                // Playback starts asynchronously on the IO scope, and the minibar is notified
                // right after launch without waiting for it.
                coroutineScope.launch() {
                    PlayMusicHelper.playSingle(
                        contentType = contentType,
                        echoId = id,
                        source = GoerdynaContentSource.WEB
                    )
                }
                ShowMinibarHelper.notifyShowMinibar()
            }
            // Example: contentType "20", id "55", startId "3" calls playAlbum(20, 55, WEB, "", 0,
            // startEchoId = 3).
            20, 21 -> {
                coroutineScope.launch {
                    val startId: Int = params.getString("startId")?.toIntOrNull() ?: 0
                    PlayMusicHelper.playAlbum(
                        contentType,
                        id,
                        GoerdynaContentSource.WEB,
                        "",
                        0,
                        startEchoId = startId.toLong()
                    )
                }
                ShowMinibarHelper.notifyShowMinibar()
            }

            else -> {
                // Any other contentType shows the upgrade toast, and the route still returns true.
                DynaToast.show("暂不支持该操作，请升级APP后再试")
            }
        }
        return true
    }

    private fun playVideo(context: Context, pagePath: String, params: Bundle?): Boolean {
        return false
    }

    private fun showDialog(context: Context, dialogPath: String, params: Bundle?): Boolean {
        return false
    }

    private fun buildUrl(params: Map<String, Any?>?): String {
        if (params == null) return ""
        val url = params["url"] as? String ?: return ""
        val result = StringBuilder()
        val decodedUrl = url.urlDecode()
        result.append(decodedUrl)
        result.append(if (decodedUrl.contains("?")) "&" else "?")
        // Entry order follows the HashMap from toMap, so the parameter order is not fixed.
        val entries = params.entries.filter { it.key != "url" }
        entries.joinTo(result, "&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        return result.toString()
    }

    /**
     * Copies every key of the bundle into a new HashMap; a null bundle gives an empty map. It
     * serves buildUrl and jumpFlutter.
     */
    private fun toMap(bundle: Bundle?): Map<String, Any?> {
        if (bundle == null) return HashMap()
        val map = HashMap<String, Any?>()
        for (key in bundle.keySet()) map[key] = bundle[key]
        return map
    }

    private fun DynaRouteRequest.toRouteLog(): String {
        return "traceId=${traceId.orEmpty()}, actionType=$rawActionType, path=$path, source=${source.name}"
    }

    private fun DynaRouteRequest.toRouterRequest(): RouterRequest {
        // params becomes both a legacy Bundle and a JSON object. The JSON is set to null when it
        // is empty, so handleOpenExternalApp then finds no extParams.
        val paramsJson = RouteParamCodec.toJsonObject(params)
        return RouterRequest(
            actionType = rawActionType,
            pagePath = path,
            params = params.toLegacyBundle(),
            paramsJson = paramsJson.takeIf { it.isNotEmpty() }
        )
    }

    private fun canOpenInWebView(url: String): Boolean {
        val scheme = runCatching {
            Uri.parse(url).scheme?.lowercase(Locale.ROOT)
        }.getOrNull()
        val isHttp = scheme == "http" || scheme == "https"
        return isHttp && HostWhiteListHelper.isWhitelist(url)
    }

    private fun createWebViewIntent(context: Context, realUrl: String, params: Bundle?): Intent {
        // The title comes from "title". "showMiniPlayer" and "isFullScreen" must be stored as
        // booleans, because Bundle.getBoolean returns the default false for a value of another
        // type such as the string "true".
        return WebViewActivity.createIntent(
            context,
            realUrl,
            params?.getString("title"),
            params?.getBoolean("showMiniPlayer", false) == true,
            params?.getBoolean("isFullScreen", false) == true,
        )
    }

    private fun createRouteNavigator(): DynaRouteNavigator {
        // A typed bundle from RouteRegistry is preferred, and the plain legacy conversion is used
        // only when RouteRegistry returns null.
        val nativePage = NativePageRouteExecutor { context, request ->
            navigateToPage(
                context = context,
                pagePath = request.path,
                params = RouteRegistry.toTypedBundle(request.path, request.params) ?: request.params.toLegacyBundle(),
                sourceUri = request.rawUri
            )
        }

        // The URL is the request path, or the "url" param when the path is empty.
        val h5 = H5RouteExecutor { context, request ->
            navigateToWebView(
                context = context,
                url = request.path.ifEmpty { request.params.getString("url").orEmpty() },
                params = request.params.toLegacyBundle()
            )
        }

        val audio = AudioRouteExecutor { context, request ->
            playAudio(context, request.path, request.params.toLegacyBundle())
        }

        val video = VideoRouteExecutor { context, request ->
            playVideo(context, request.path, request.params.toLegacyBundle())
        }

        val nativeCommand = NativeCommandRouteExecutor { context, request ->
            handleNativeCommand(context, request.path, request.params.toLegacyBundle())
        }

        val external = ExternalRouteExecutor { context, request ->
            val paramsJson = RouteParamCodec.toJsonObject(request.params).takeIf { it.isNotEmpty() }
            handleOpenExternalApp(context, paramsJson)
        }

        val flutter = FlutterRouteExecutor { context, request ->
            flutterNavigate(request.toRouterRequest())
            // Reports handled at once, because flutterNavigate learns from the method channel only
            // later whether the page exists.
            true
        }

        // The seven executors are handed to RouteDispatcher in this order.
        return DynaRouteNavigator(
            dispatcher = RouteDispatcher(
                listOf(
                    nativePage,
                    h5,
                    audio,
                    video,
                    nativeCommand,
                    external,
                    flutter
                )
            )
        )
    }

    @JvmName("routeNavigatorOf")
    private fun getRouteNavigator(): DynaRouteNavigator {
        return routeNavigator
    }

    fun navigateToH5(
        context: Context,
        url: String,
        params: Map<String, Any>? = null
    ) {
        // A caller's own "url" entry is kept inside param, but pagePath is always the url
        // argument, and the H5 executor reads pagePath first.
        val param = LinkedHashMap<String, Any>().apply {
            putAll(params ?: emptyMap())
            putIfAbsent("url", url)
        }

        // The map becomes JSON, is URL-encoded and goes through navigate, interceptors included;
        // the DynaRouteResult is discarded.
        navigate(
            context,
            "dyna://app?params=${
                mapOf(
                    "actionType" to RouteActionType.H5.rawValue,
                    "pagePath" to url,
                    "param" to param
                ).toJson().urlEncode()
            }"
        )
    }

    fun navigateToPage(
        context: Context,
        pagePath: String,
        params: Map<String, Any>? = null
    ) {
        // The same wrapping as navigateToH5 with actionType "page"; null params become an empty
        // map.
        navigate(
            context,
            "dyna://app?params=${
                mapOf(
                    "actionType" to "page",
                    "pagePath" to pagePath,
                    "param" to (params ?: emptyMap())
                ).toJson().urlEncode()
            }"
        )
    }

    /**
     * Built on the first route, so the executors and their handlers exist only once a route is
     * opened.
     */
    private val routeNavigator: DynaRouteNavigator by lazy {
        createRouteNavigator()
    }

    private fun flutterNavigate(request: RouterRequest) {
        // Asks the Flutter side whether pagePath is a Flutter page. Only a Boolean true reply
        // opens it, while any other reply, an error or notImplemented is only logged.
        DynMethodChannel.instance().invokeMethod(
            DynMethodNames.IS_FLUTTER_PAGE,
            request.pagePath,
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    if (result is Boolean && result) {
                        jumpFlutter(request)
                    } else {
                        DynaLog.e("RouterManager 未知的actionType(原生和flutter都未找到): $request")
                    }
                }
                override fun error(
                    errorCode: String, errorMessage: String?, errorDetails: Any?
                ) {
                    DynaLog.e("RouterManager IS_FLUTTER_PAGE 错误: $errorMessage")
                }

                override fun notImplemented() {
                    DynaLog.d("RouterManager 方法未实现")
                }
            })
    }

    private fun jumpFlutter(request: RouterRequest) {
        // FlutterBoost opens the page by name, with the params Bundle copied into a map (empty for
        // a null bundle).
        FlutterBoost.instance().open(
            FlutterBoostRouteOptions.Builder().pageName(request.pagePath).arguments(toMap(request.params)).build()
        )
        DynaLog.d("RouterManager jumpFlutter:${request.pagePath}")
    }
}

// 通过当前栈顶的 Activity 打开 Action 携带的 uri
fun Action?.handleRouter() {
    // Does nothing when the Action or its uri is null, or when FlutterBoost has no current
    // Activity; the route result is discarded.
    val uri = this?.uri
    if (uri != null) {
        FlutterBoost.instance().currentActivity()?.let {
            NavigateRouterManager.navigate(it, uri)
        }
    }
}

// The same routing for callers that pass the Action as the argument.
@JvmName("handleRouterOf")
fun handleRouter(action: Action?) = action.handleRouter()
