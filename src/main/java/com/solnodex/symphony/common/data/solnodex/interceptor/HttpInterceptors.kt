/*
 * Builds the OkHttp interceptors for the dyna client: a logging interceptor, one that stamps app,
 * device, token, language and channel headers, and one that adds device id, user id and auth
 * cookie to the query string. The header and auth-cookie interceptors extend DynaApiInterceptor,
 * so they only change requests to the dyna host. The channel code and the lazily built user agent
 * are object-wide state that these interceptors read on every request.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import android.os.Build
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.manager.TokenManager
import com.solnodex.symphony.common.utils.DeviceUtils
import okhttp3.Interceptor
import okhttp3.OkHttp
import okhttp3.Request
import okhttp3.Response
import splitties.init.appCtx
import unnamed.AppVersionInfo
import java.io.IOException
import java.net.URLEncoder

/**
 * HTTP 拦截器集合
 */
object HttpInterceptors {

    /**
     * The setter maps a store name to its code and stores the code; any name it does not know
     * becomes A00, so setting "vivo" and then reading gives "A04".
     */
    var channel = "A00"
        set(value) {
            field = when (value) {
                "\u534e\u4e3a" -> "A01"            // 华为
                "\u5c0f\u7c73" -> "A02"            // 小米
                "OPPO" -> "A03"                         // OPPO
                "vivo" -> "A04"                         // vivo
                "\u8363\u8000" -> "A05"            // 荣耀
                "douyin" -> "A06"                   // 抖音
                "bzhan" -> "A07"                    // BZHAN
                "yingyongbao" -> "A08"             // 应用宝
                "shipinhao" -> "A09"               // 视频号
                "\u5b98\u7f51" -> "A00"            // 官网
                else -> "A00"                           // 默认
            }
        }

    /**
     * Built on the first header interception, then cached for the life of the process.
     */
    private val userAgent by lazy {
        buildUserAgent()
    }

    /**
     * appID
     */
    private const val KEY_APP_ID = "x-app-id"

    /**
     * 版本号
     */
    private const val KEY_APP_VERSION = "x-app-version"

    /**
     * 客户端标识
     * solnodex
     */
    private const val KEY_SOLNODEX = "solnodex"

    /**
     * Equipment number
     */
    private const val KEY_EQUIPMENT_NO = "x-equipment-no"
    private const val VALUE_EQUIPMENT_VERSION = ""

    private const val KEY_PLATFORM = "x-platform"
    private const val KEY_MANUFACTURER = "x-manufacturer"
    private const val KEY_BRAND = "x-brand"
    private const val KEY_MODEL = "x-model"
    private const val KEY_EQUIPMENT_VERSION = "x-equipment-version"
    private const val KEY_CHANNEL = "x-channel"
    /**
     * Used as the value of the language header, not as a key.
     */
    private const val KEY_CHINESE = "zh_CN"
    private const val VALUE_PLATFORM = "4"

    const val KEY_USER_AGENT = "User-Agent"

    /**
     * x-auth-cookie
     */
    private const val KEY_AUTH_COOKIE = "x-auth-cookie"

    /**
     * Query parameter names that authCookieInterceptor appends to the URL.
     */
    private const val URL_KEY_EQUIPMENT_NO = "equipmentNo"
    private const val URL_KEY_UID = "userId"
    private const val URL_KEY_AUTH_COOKIE = "authCookie"

    @JvmStatic
    fun logInterceptor(): Interceptor {
        return RetrofitHttpLoggingInterceptor(KEY_SOLNODEX)
    }

    /**
     * 设置 header
     */
    @JvmStatic
    fun headerInterceptor(): DynaApiInterceptor {
        return object : DynaApiInterceptor() {
            override fun handleIntercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // header() replaces any value already set under the same name, so these values
                // override headers the caller supplied.
                val builder = request.newBuilder()

                // 添加版本号
                builder.header(KEY_APP_VERSION, AppVersionInfo.VERSION.toString())

                // header 中 添加 token
                if (TokenManager.getTokenString().isNotEmpty()) {
                    builder.header(HttpConstants.KEY_PLATFORM_TOKEN, TokenManager.getTokenString())
                } else if (!PlatformTokenInterceptor.isRequestPlatformToken(request)) {
                    // Reached only when no stored token exists and the request is not the
                    // platform-token request itself, which then goes out without x-token.
                    builder.header(HttpConstants.KEY_PLATFORM_TOKEN, PlatformTokenInterceptor.getNewToken())
                }

                // header 中添加语言
                builder.header(HttpConstants.KEY_LANGUAGE, KEY_CHINESE)

                builder.header(KEY_PLATFORM, VALUE_PLATFORM)
                builder.header(KEY_EQUIPMENT_NO, DeviceUtils.getDeviceId())
                builder.header(KEY_MANUFACTURER, Build.MANUFACTURER)
                builder.header(KEY_BRAND, android.os.Build.BRAND)
                builder.header(KEY_MODEL, android.os.Build.MODEL)
                builder.header(KEY_APP_ID, "YOUR_APP_ID")
                builder.header(KEY_EQUIPMENT_VERSION, VALUE_EQUIPMENT_VERSION)
                builder.header(KEY_CHANNEL, channel)
                // Reads the lazy user agent, so the first request through here pays for building
                // it.
                builder.header(KEY_USER_AGENT, userAgent)

                return chain.proceed(builder.build())
            }
        }
    }

    /**
     * Although the KDoc sits between them, this annotation still applies to the function below.
     */
    @JvmStatic

    /**
     * 添加 header authCookie
     */
    fun authCookieInterceptor(): Interceptor {
        return object : DynaApiInterceptor() {
            @Throws(IOException::class)
            override fun handleIntercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val newBuilder = request.newBuilder()

                // 使用 AccountSessionProvider 统一访问会话状态
                val sessionSnapshot = AccountSessionProvider.accountSessionSnapshot
                // addQueryParameter appends, so a URL that already carries equipmentNo, userId or
                // authCookie ends up with two values for it.
                val url = request.url
                    .newBuilder()
                    .addQueryParameter(URL_KEY_EQUIPMENT_NO, DeviceUtils.getDeviceId())

                // A null uid leaves userId out of the query.
                sessionSnapshot.uid?.let { uid ->
                    url.addQueryParameter(URL_KEY_UID, uid.toString())
                }
                // An empty cookie adds neither the query parameter nor the header.
                if (sessionSnapshot.authCookie.isNotEmpty()) {
                    url.addQueryParameter(URL_KEY_AUTH_COOKIE, sessionSnapshot.authCookie)
                    newBuilder.header(KEY_AUTH_COOKIE, sessionSnapshot.authCookie)
                }
                newBuilder.url(url.build())

                return chain.proceed(newBuilder.build())
            }
        }
    }

    /**
     * The format is "Solnodex/<versionName> (<package>; Android <release>; <manufacturer> <model>)
     * okhttp/<version>". For example, model "Pixel 8" becomes "Pixel+8" after safeUA.
     */
    private fun buildUserAgent(): String {
        val packageInfo = appCtx.packageManager
            .getPackageInfo(appCtx.packageName, 0)
        // If versionName is null, the string template prints the text null.
        val appVersion = packageInfo.versionName
        val packageName = appCtx.packageName
        val androidVersion = Build.VERSION.RELEASE
        val manufacturer = safeUA(Build.MANUFACTURER)
        val model = safeUA(Build.MODEL)
        val okhttpVersion = okhttp3.OkHttp.VERSION

        return "Solnodex/$appVersion (" +
                "$packageName; " +
                "Android $androidVersion; " +
                "$manufacturer $model) " +
                "okhttp/$okhttpVersion"
    }

    private fun safeUA(value: String): String {
        val cleanValue = value.trim()

        return try {
            // Form encoding keeps the value ASCII-only: spaces become + and other unsafe
            // characters become percent escapes, for example "(" becomes "%28".
            URLEncoder.encode(cleanValue, "UTF-8")
        } catch (e: Exception) {
            // The fallback replaces each character outside printable ASCII with an underscore.
            cleanValue.replace("[^\\x20-\\x7E]".toRegex(), "_")
        }
    }
}
