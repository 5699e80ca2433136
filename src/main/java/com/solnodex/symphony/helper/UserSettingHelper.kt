/*
 * Keeps the user's settings as observable state flows: personalised recommendation is read and
 * written through the user API, while teen mode, its password and the mobile-data playback choice
 * live in shared preferences. Each setter writes the store first and then updates its flow, so
 * observers see the new value after it is saved. fetchAllUserConfig reloads all three flows. The
 * mobile-data key is also reloaded when spUpdateByFlutter reports that key changed.
 */
package com.solnodex.symphony.helper

import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.common.utils.spClean
import com.solnodex.symphony.common.utils.spString
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 用户相关设置
 */
object UserSettingHelper {
    /**
     * Resolved once, through the Hilt application entry point, when this object is first used.
     */
    private val userApi: DynaUserApi = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).userApi

    private const val KEY_TEEN_MODE = "teen_mode"
    private const val KEY_TEEN_MODE_PASS = "teen_mode_pass"

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // 个性化推荐功能开启关闭
    private val _personalRecommendStateFlow = MutableStateFlow(true)
    val personalRecommendStateFlow: StateFlow<Boolean> = _personalRecommendStateFlow.asStateFlow()

    // 流量下播放设置
    private val _notWifiPlayStateFlow = MutableStateFlow(false)
    val notWifiPlayStateFlow: StateFlow<Boolean> = _notWifiPlayStateFlow.asStateFlow()

    // 青少年模式
    private val _teenModeStateFlow = MutableStateFlow(KEY_TEEN_MODE.spBoolean(false))
    val teenModeStateFlow: StateFlow<Boolean> = _teenModeStateFlow.asStateFlow()

    /**
     * 获取流量下播放设置
     */
    private fun fetchNotWifiPlayState() {
        // Only the stored string "1" means on; "2" or any other value reads as off.
        _notWifiPlayStateFlow.value = "kMobileNetPreference".spString() == "1"
    }

    // 获取个性化推荐设置
    private fun fetchPersonalRecommend() {
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall({
                userApi.getPlaySetting()
            }).collect { result ->
                if (result is ApiResult.Success) {
                    // Errors leave the flow at its previous value.
                    _personalRecommendStateFlow.value = result.data.isOpenRec()
                }
            }
        }
    }

    /**
     * 获取青少年模式状态
     */
    private fun fetchTeenModeState() {
        _teenModeStateFlow.value = KEY_TEEN_MODE.spBoolean(false)
    }

    /**
     * 输入密码校验青少年模式
     */
    fun checkTeenModePass(pass: String): Boolean {
        // After closeTeenModePass the stored password is "", so checking an empty string then
        // returns true.
        return KEY_TEEN_MODE_PASS.spString() == pass
    }

    /**
     * 清空用户相关设置
     */
    fun cleanup() {
        // Resets the recommendation flag to its default and clears the teen-mode flag, but leaves
        // the stored teen password and the mobile-data preference in place.
        _personalRecommendStateFlow.value = true
        KEY_TEEN_MODE.spClean()
        _teenModeStateFlow.value = false
    }

    /**
     * 关闭青少年模式
     */
    fun closeTeenModePass() {
        false.putToSp(KEY_TEEN_MODE)
        _teenModeStateFlow.value = false
        "".putToSp(KEY_TEEN_MODE_PASS)
    }

    /**
     * 获取全部个人设置
     */
    fun fetchAllUserConfig() {
        // The recommendation fetch runs asynchronously on the IO scope, so this returns before
        // that flow is updated; the other two update at once.
        fetchPersonalRecommend()
        fetchNotWifiPlayState()
        fetchTeenModeState()
    }

    /**
     * 保存青少年模式密码
     */
    fun saveTeenModePass(pass: String) {
        pass.putToSp(KEY_TEEN_MODE_PASS)
        // Teen mode is on exactly when a non-empty password is saved, so saving "" turns it off.
        pass.isNotEmpty().putToSp(KEY_TEEN_MODE)
        _teenModeStateFlow.value = pass.isNotEmpty()
    }

    /**
     * 设置移动数据下持续播放
     */
    fun setNotWifiPlayState(notWifiPlay: Boolean) {
        // Writes the same "1"/"2" codes that fetchNotWifiPlayState reads back.
        SpUtils.putValue("kMobileNetPreference", if (notWifiPlay) "1" else "2")
        _notWifiPlayStateFlow.value = notWifiPlay
    }

    /**
     * s/p更新时被flutter层调用
     */
    fun spUpdateByFlutter(key: String) {
        // Keys other than the mobile-data one are ignored.
        when (key) {
            "kMobileNetPreference" -> {
                fetchNotWifiPlayState()
            }
        }
    }

    /**
     * 切换移动数据下持续播放设置
     */
    fun switchNotWifiPlayState() {
        // Writes the opposite code, then reloads from preferences so the flow matches what was
        // stored.
        if (_notWifiPlayStateFlow.value) {
            SpUtils.putValue("kMobileNetPreference", "2")
        } else {
            SpUtils.putValue("kMobileNetPreference", "1")
        }
        fetchNotWifiPlayState()
    }

    /**
     * 切换个性化推荐
     */
    suspend fun switchPersonalRecommend() {
        // The target state is taken before the request; the caller returns before the request
        // finishes, and the flow flips only if the server call succeeds.
        val newState = !_personalRecommendStateFlow.value
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall({
                userApi.setPlaySetting(openRec = if (newState) 1 else 0)
            }).collect { result ->
                if (result is ApiResult.Success) {
                    _personalRecommendStateFlow.value = newState
                } else if (result is ApiResult.Error) {
                    DynaToast.show(result.exception.message)
                }
            }
        }
    }
}
