/*
 * Wraps the Sensors Analytics SDK in one process-wide object that sets the SDK up once and then
 * turns typed property objects into named events. setup starts the SDK, registers static and
 * dynamic super properties, and replays a login that came in earlier. Until setup has run, most
 * track methods return without sending, and userLogin only stores its arguments. Each event body
 * is a JSONObject built by appendProperty from the property objects, plus the shared refer value
 * and any extra keys. A guest id is kept in memory and in a private SharedPreferences file, and
 * reaches events through the dynamic super properties.
 */
package com.solnodex.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.View
import androidx.core.content.edit

import com.solnodex.analytics.data.AnalyticsAppInfoProperty
import com.solnodex.analytics.data.AnalyticsAudioPlayProperty
import com.solnodex.analytics.data.AnalyticsBasicProperty
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.analytics.data.AnalyticsPopInfoProperty
import com.solnodex.analytics.data.AnalyticsPushInfoProperty
import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.analytics.data.SensorParamConstants
import com.solnodex.analytics.data.appendProperty
import com.solnodex.analytics.data.putIfNotNull
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.core.business.exposure.SAExposureConfig
import com.sensorsdata.analytics.android.sdk.core.business.exposure.SAExposureData
import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin

import org.json.JSONObject

object DynaAnalyticsUtils{

    /**
     * Public and writable, so the last value set goes into events as the REFER property; until a
     * caller sets it, the fixed default shown here is sent.
     */
    var refer: String = "其他"
    /**
     * Both are replaced in setup and reused by userLogin for profile properties. The empty
     * placeholders are never sent, because userLogin defers until hasSetup is true.
     */
    private var appInfo =
        AnalyticsAppInfoProperty("", "", "")
    private var basicProperty =
        AnalyticsBasicProperty("", "", "", "")
    /**
     * Set to true by setup. It gates most track methods and decides whether userLogin runs now or
     * is deferred.
     */
    private var hasSetup = false
    /**
     * Holds the last login seen before setup; each earlier call is overwritten, so setup replays
     * only this one. userLogin clears it once it runs after setup.
     */
    private var pendingLoginData: Pair<String, AnalyticsUserProperty>? = null
    /**
     * Stored together with pendingLoginData so that the replay in setup logs in or out as the
     * deferred call asked.
     */
    private var handleLogin: Boolean = true
    private var application: Context? = null

    private const val KEY_SP_NAME: String = "__analytics"

    private const val KEY_GUEST_UID: String = "__guest_uid"
    /**
     * Marks that a forced guest id was written. Once it is true, later forced updates keep the
     * stored id instead of replacing it.
     */
    private const val KEY_IS_GUEST_UID_PINED: String = "__is_guest_uid_pinned"

    private var analyticsSp: SharedPreferences? = null

    // Exposure rule for the views handed to the SDK: the SDK's defaults (any visible area, no stay
    // time, reported again on each exposure).
    private val viewExposureConfig = SAExposureConfig(0f, 0.0, true)
    /**
     * In-memory copy of the stored guest id. Null means it has not been read yet, and it stays
     * null if nothing is stored, so the next read tries the store again.
     */
    private var guestUid: String? = null

    /**
     * Builds the per-event user part: the callback's properties, the guest id and the cached
     * notification permission value. The dynamic super property lambda calls it, so the callback
     * runs each time the SDK asks, not once.
     */
    fun buildUserProperties(
        userPropertyCallback: () -> AnalyticsUserProperty, context: Context
    ) = JSONObject().apply {
        appendProperty(this, userPropertyCallback())
        put("dn_guestid", getGuestUserLogin(context))
        put("notification_permission", AppRuntimeStateCache.get(KEY_NOTIFICATION_PERMISSION))
    }

    private fun getGuestUserLogin(context: Context): String {
        if (guestUid == null) {
            getSp(context)?.let { sp ->
                guestUid = sp.getString(KEY_GUEST_UID, null)
            }
        }
        // Returns an empty string instead of null so that dn_guestid is always put; org.json drops
        // a key that is put with null.
        return guestUid ?: ""
    }

    /**
     * Opens the preferences file once and caches it; the context is used only on the first call.
     */
    private fun getSp(context: Context): SharedPreferences? {
        if (analyticsSp == null) {
            analyticsSp = context.getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
        }
        return analyticsSp
    }

    /**
     * Nothing happens when an id is already in memory and no force is asked. Memory empty, store
     * holds "a", force false: memory takes "a" and the new id is ignored. Force true, store "a",
     * pinned flag set: it is still "a". Force true and not pinned, or nothing stored: the new id
     * goes to memory, the SDK profile and the store. A forced write also sets the pinned flag, so
     * only the first forced id sticks.
     */
    fun guestUserLogin(context: Context, guestUid: String, forceUpdate: Boolean) {
        if (this.guestUid.isNullOrEmpty() || forceUpdate) {
            val sp = getSp(context)
            val cachedUid = sp?.getString(KEY_GUEST_UID, null)
            if (!cachedUid.isNullOrEmpty()
                && (!forceUpdate || sp!!.getBoolean(KEY_IS_GUEST_UID_PINED, false))
            ) {
                this.guestUid = cachedUid
                return
            }
            DynaLog.d("更新guestUid->$guestUid, forceUpdate->$forceUpdate")
            this.guestUid = guestUid
            SensorsDataAPI.sharedInstance().profileSet(JSONObject().apply {
                put("dn_guestid", guestUid)
            })
            // commit = true writes synchronously, so the id and the pinned flag are on disk before
            // this returns.
            sp?.edit(commit = true) {
                putString(KEY_GUEST_UID, guestUid)
                if (forceUpdate) {
                    putBoolean(KEY_IS_GUEST_UID_PINED, true)
                }
            }
        }
    }

    /**
     * Must run before tracking. hasSetup is raised here, and a deferred userLogin is replayed at
     * the end, once the SDK instance exists.
     */
    fun setup(
        context: Context,
        sensorHost: String,
        enableLog: Boolean,
        basicProperty: AnalyticsBasicProperty,
        appInfo: AnalyticsAppInfoProperty,
        customSuperProperties: Map<String, String> = emptyMap(),
        userPropertyCallback: () -> AnalyticsUserProperty,
    ) {
        application = context.applicationContext
        DynaLog.d("sensorSetup")
        hasSetup = true
        this.appInfo = appInfo
        this.basicProperty = basicProperty
        val config = SAConfigOptions(sensorHost).apply {
            registerStorePlugin(SAEncryptStorePlugin(context.applicationContext))
            enableJavaScriptBridge(true)
            enableLog(enableLog)
            enableTrackPush(true)
            enableTrackPageLeave(true, false)
            enableTrackAppCrash()
            setAutoTrackEventType(15)
            enableAutoAddChannelCallbackEvent(true)
        }
        // Starts the SDK; every sharedInstance call in setup comes after this line.
        SensorsDataAPI.startWithConfigOptions(context, config)
        // 设置全局公共属性
        SensorsDataAPI.sharedInstance().registerSuperProperties(JSONObject().apply {
            // Basic info goes in first, then system type and version, app info, and custom pairs
            // last, so a custom key replaces an earlier key of the same name.
            appendProperty(this, basicProperty)
            put("dn_system_type", "Android")
            put("dn_system_version", Build.VERSION.SDK_INT.toString())
            appendProperty(this, appInfo)
            customSuperProperties.forEach { (key, value) -> put(key, value) }
        })
        SensorsDataAPI.sharedInstance()
            .registerDynamicSuperProperties {
                buildUserProperties(userPropertyCallback, context)
            }
        // Reports the install with the channel taken from basicProperty.
        SensorsDataAPI.sharedInstance()
            .trackAppInstall(JSONObject().apply { put(SensorParamConstants.CHANNEL, basicProperty.channel) })
        // Replays the login stored by a userLogin call made before setup.
        pendingLoginData?.let { (uid, userProperty) ->
            userLogin(uid, userProperty, handleLogin)
        }
    }

    /**
     * Like most track methods here, it returns silently before setup; events are not queued.
     */
    fun trackAudioPlay(audioInfo: AnalyticsAudioPlayProperty) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("AudioPlay", JSONObject().apply {
            appendProperty(this, audioInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
        })
    }

    /**
     * Registers the view with the SDK, which sends CardExposure when the view meets
     * viewExposureConfig. The properties, refer included, are fixed now, at registration. Extra
     * keys go in last and can replace card, page, content or refer keys, and a null extra value
     * removes that key.
     */
    fun trackCardExposure(
        exposureView: View,
        cardInfo: AnalyticsCardInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        exposureId: String? = null,
        extraProperty: Map<String, String?>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().addExposureView(
            exposureView,
            SAExposureData(
                "CardExposure",
                JSONObject().apply {
                    appendProperty(this, cardInfo, pageInfo, contentInfo)
                    putIfNotNull(this, SensorParamConstants.REFER, refer)
                    extraProperty?.forEach { (key, value) -> put(key, value) }
                },
                exposureId,
                viewExposureConfig
            )
        )
    }

    /**
     * Sends CardExposure at once, without a view, for callers that detect exposure themselves.
     */
    fun trackCardExposureManual(
        cardInfo: AnalyticsCardInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        extraProperty: Map<String, String>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track(
            "CardExposure",
            JSONObject().apply {
                appendProperty(this, cardInfo, pageInfo, contentInfo)
                putIfNotNull(this, SensorParamConstants.REFER, refer)
                extraProperty?.forEach { (key, value) -> put(key, value) }
            }
        )
    }

    /**
     * popName and incardSeat are put even when null, which with org.json leaves those keys out.
     * listInfo is added only when given. Extras are put last and replace same-named keys.
     */
    fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        clickType: AnalyticsClickType,
        buttonName: String,
        popName: String? = null,
        incardSeat: String? = null,
        listInfo: AnalyticsListInfoProperty? = null,
        extraProperty: Map<String, String?>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("ClickAction", JSONObject().apply {
            appendProperty(this, cardInfo, pageInfo, contentInfo)
            listInfo?.let {
                appendProperty(this, listInfo)
            }
            put(SensorParamConstants.CLICK_TYPE, clickType.value)
            put(SensorParamConstants.BUTTON_NAME, buttonName)
            put(SensorParamConstants.POP_NAME, popName)
            put(SensorParamConstants.IN_CARD_SEAT, incardSeat)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
            extraProperty?.forEach { (key, value) -> put(key, value) }
        })
    }

    /**
     * Same flow as trackCardExposure, but the SDK sends ContentExposure.
     */
    fun trackContentExposure(
        exposureView: View,
        cardInfo: AnalyticsCardInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        exposureId: String? = null,
        extraProperty: Map<String, String?>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().addExposureView(
            exposureView,
            SAExposureData(
                "ContentExposure",
                JSONObject().apply {
                    appendProperty(this, cardInfo, pageInfo, contentInfo)
                    putIfNotNull(this, SensorParamConstants.REFER, refer)
                    extraProperty?.forEach { (key, value) -> put(key, value) }
                },
                exposureId,
                viewExposureConfig
            )
        )
    }

    /**
     * Sends ContentExposure at once, mirroring trackCardExposureManual.
     */
    fun trackContentExposureManual(
        cardInfo: AnalyticsCardInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        extraProperty: Map<String, String>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track(
            "ContentExposure",
            JSONObject().apply {
                appendProperty(this, cardInfo, pageInfo, contentInfo)
                putIfNotNull(this, SensorParamConstants.REFER, refer)
                extraProperty?.forEach { (key, value) -> put(key, value) }
            }
        )
    }

    /**
     * A null errorStack leaves the stack_trace key out of the event.
     */
    fun trackError(errorType: String, errorMsg: String, errorStack: String?) {
        SensorsDataAPI.sharedInstance().track("AppExceptionLog", JSONObject().apply {
            put("error_type", errorType)
            put("error_message", errorMsg)
            put("stack_trace", errorStack)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
        })
    }

    /**
     * Forwards a generic map and keeps only String, Number and Boolean values; anything else, such
     * as nested maps or lists, is dropped without notice. EXPOSURE_DURATION is sent as text, so
     * 3500L becomes "3500", matching what trackPageLeave sends. refer is put after the map and so
     * replaces a REFER key given in property.
     */
    fun trackManual(eventName: String, property: Map<String, Any>?) {
        if (!hasSetup) return
        val jsonObj = JSONObject()
        property?.forEach { (key, value) ->
            when (value) {
                is String, is Number, is Boolean -> {
                    if (key == SensorParamConstants.EXPOSURE_DURATION) {
                        jsonObj.put(key, value.toString())
                    } else {
                        jsonObj.put(key, value)
                    }
                }
            }
        }
        refer?.let {
            jsonObj.put(SensorParamConstants.REFER, it)
        }
        DynaLog.d("手动打点，神策事件名：$eventName，参数：$jsonObj")
        SensorsDataAPI.sharedInstance().track(eventName, jsonObj)
    }

    fun trackPageExposure(
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("PageExposure", JSONObject().apply {
            appendProperty(this, pageInfo, contentInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
        })
    }

    /**
     * The duration is now minus enterTime in milliseconds, sent as a string and floored at zero.
     * enterTime 1000 with the clock at 4500 gives "3500"; an enterTime ahead of the clock gives
     * "0". enterTime must come from System.currentTimeMillis for the difference to hold.
     */
    fun trackPageLeave(
        enterTime: Long,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("PageLeave", JSONObject().apply {
            put(
                SensorParamConstants.EXPOSURE_DURATION,
                (System.currentTimeMillis() - enterTime).coerceAtLeast(0).toString()
            )
            appendProperty(this, pageInfo, contentInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
        })
    }

    fun trackPopExposure(
        popInfo: AnalyticsPopInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        extraProperty: Map<String, String>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("PopExposure", JSONObject().apply {
            appendProperty(this, popInfo, pageInfo, contentInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
            extraProperty?.forEach { (key, value) -> put(key, value) }
        })
    }

    /**
     * Uses the same duration rule as trackPageLeave. Extras are put last and can replace the
     * computed duration.
     */
    fun trackPopLeave(
        enterTime: Long,
        popInfo: AnalyticsPopInfoProperty,
        pageInfo: AnalyticsPageInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        extraProperty: Map<String, String>? = null,
    ) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("PopLeave", JSONObject().apply {
            put(
                SensorParamConstants.EXPOSURE_DURATION,
                (System.currentTimeMillis() - enterTime).coerceAtLeast(0).toString()
            )
            appendProperty(this, popInfo, pageInfo, contentInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
            extraProperty?.forEach { (key, value) -> put(key, value) }
        })
    }

    fun trackPushClickAction(pushInfo: AnalyticsPushInfoProperty) {
        if (!hasSetup) return
        SensorsDataAPI.sharedInstance().track("PushClick", JSONObject().apply {
            appendProperty(this, pushInfo)
            putIfNotNull(this, SensorParamConstants.REFER, refer)
        })
    }

    /**
     * Binds the push registration id to the user profile under the JIGUANG_ID key.
     */
    fun trackPushRegId(regId: String) {
        SensorsDataAPI.sharedInstance().profilePushId(SensorParamConstants.JIGUANG_ID, regId)
        DynaLog.i("mess900age JIGUANG_ID:$regId")
    }

    /**
     * Before setup, it only stores the arguments for setup to replay. After setup, handleLogin
     * true logs the SDK in with uid and false logs it out; the profile is updated in both cases.
     */
    fun userLogin(uid: String, userProperty: AnalyticsUserProperty, handleLogin: Boolean = true) {
        if (!hasSetup) {
            pendingLoginData = uid to userProperty
            this.handleLogin = handleLogin
            return
        }
        DynaLog.d("触发登录统计，handleLogin = $handleLogin, userProperty=$userProperty")
        pendingLoginData = null
        if (handleLogin) {
            SensorsDataAPI.sharedInstance().login(uid)
        } else {
            SensorsDataAPI.sharedInstance().logout()
        }
        // CHANNEL is removed from this profileSet so it is not overwritten. profileSetOnce below
        // writes the channel, which the SDK keeps only when the profile has none, so the first
        // channel seen stays.
        SensorsDataAPI.sharedInstance().profileSet(JSONObject().apply {
            put("dn_system_type", "Android")
            put("dn_system_version", Build.VERSION.SDK_INT.toString())
            appendProperty(this, basicProperty, appInfo, userProperty)
            remove(SensorParamConstants.CHANNEL)
        })
        SensorsDataAPI.sharedInstance().profileSetOnce(JSONObject().apply {
            put(SensorParamConstants.CHANNEL, basicProperty.channel)
        })
    }

}
