/*
 * Keeps the Flutter side supplied with request headers, the user profile and the auth cookie. The
 * object's init block combines three state flows on MainScope. Each emission where at least one
 * value is non-empty builds a nested map and sends it through FlutterEventChannel. Some code has
 * to touch the object, for example through init(), before any of this starts. The User-Agent is
 * built once, lazily, on the first sync.
 */
package com.solnodex.symphony.helper

import android.os.Build
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.manager.TokenManager
import com.solnodex.symphony.common.utils.DeviceUtils
import com.solnodex.symphony.communication.FlutterEventChannel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import splitties.init.appCtx
import java.net.URLEncoder

object FlutterParamsHelper {
    /**
     * The User-Agent carries this token as literal text; this object never puts a value in its
     * place.
     */
    private const val KEY_DIO_VERSION_PLACEHOLDER = "{dioVersion}"

    /**
     * Any access to the object runs its init block, which starts the flow collection; until then
     * nothing is sent to Flutter.
     */
    fun init() {
        // no-op: ensures object is initialized (and pipeline is set up)
    }

    /**
     * Lazy, so the package manager is queried once on the first sync and the result is reused for
     * every later map.
     */
    private val userAgent: String by lazy {
        buildUserAgent()
    }

    // User-Agent: <app>/<appVersion> (<package>; Android <osVersion>; flutter; <manufacturer> <model>) dio/<dioVersion>
    private fun buildUserAgent(): String {
        val pm = appCtx.packageManager; val pkg = appCtx.packageName
        val appVersionName = pm.getPackageInfo(pkg, 0).versionName
        val osVersion = Build.VERSION.RELEASE
        val manufacturer = safeUA(Build.MANUFACTURER)
        val model = safeUA(Build.MODEL)

        return "AudioApp/$appVersionName ($pkg; Android $osVersion; flutter; $manufacturer $model) dio/$KEY_DIO_VERSION_PLACEHOLDER"
    }

    /**
     * URL-encodes the trimmed value so it cannot break the User-Agent format, e.g. "Pixel 7"
     * becomes "Pixel+7" and non-ASCII becomes %XX. If encoding throws, each character outside
     * printable ASCII is replaced with an underscore instead.
     */
    private fun safeUA(input: String): String {
        val s = input.trim()
        return try {
            URLEncoder.encode(s, "UTF-8")
        } catch (_: Exception) {
            s.replace(Regex("[^\\x20-\\x7E]"), "_")
        }
    }

    private fun updateAppInfoToFlutter(userInfo: String?, token: String, authCookie: String) {
        DynaLog.d("updateAppInfoToFlutter-> userJson=${userInfo}")

        // userInfo arrives as a JSON string and is parsed back into a generic map. When it is null
        // or empty, Gson returns null and an empty map is sent.
        val map = mapOf(
            "header" to mapOf(
                "x-token" to token,
                "x-app-version" to "20571000",
                "x-platform" to "4",
                "x-equipment-no" to DeviceUtils.getDeviceId(),
                "x-manufacturer" to Build.MANUFACTURER,
                "x-brand" to Build.BRAND,
                "x-model" to Build.MODEL,
                "x-app-id" to "YOUR_APP_ID",
                "Accept" to "application/json",
                "User-Agent" to userAgent
            ),
            "userInfo" to (Gson().fromJson(
                userInfo,
                object : TypeToken<Map<String, Any?>>() {}.type
            ) ?: emptyMap<String, Any?>()),
            "authCookie" to authCookie,
            "baseApi" to "https://api.example"
        )
        // Removes header and authCookie from the logged copy, so the token and cookie values are
        // not written to the log; the full map is still sent.
        DynaLog.d("message === " + (map - "header" - "authCookie").toJson())
        FlutterEventChannel.instance().updateAppInfoToFlutter(map)
    }



    /**
     * combine waits until each flow has produced a value and then re-runs on any change. The
     * profile is turned into JSON and deduplicated first, so an equal profile does not trigger a
     * resend.
     */
    init {
        // Listen to all relevant app info updates and trigger synchronization logic accordingly
        combine(
            AccountProfileProvider.userInfoStateFlow.map { it?.toJson() }
                .distinctUntilChanged(),

            TokenManager.tokenStateFlow,
            AccountSessionProvider.authCookieStateFlow

        ) { userJson, token, authCookie ->
            // Sync as soon as any of the values is present
            if (!userJson.isNullOrEmpty() || token.isNotEmpty() || authCookie.isNotEmpty()) {
                // When all three values are empty, nothing is sent, so Flutter keeps the last
                // state it received.
                updateAppInfoToFlutter(userJson, token, authCookie)
            }
        }.launchIn(MainScope())
    }
}
