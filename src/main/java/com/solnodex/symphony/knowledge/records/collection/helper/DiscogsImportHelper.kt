/*
 * Keeps one app-wide Discogs import status in a StateFlow that screens can observe.
 * fetchDiscogsStatus requests it over the network, and updateDiscogsStatus lets callers set it
 * directly. The first access to the object builds the API and starts listening for logout. A
 * logout resets the status to null, then clears and flushes WebView cookies.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import android.webkit.CookieManager
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * Discogs 导入状态的单例管理器，在 App 内共享导入状态。
 * 订阅 logoutSharedFlow，退出登录时自动清理。
 * 通过 fetchDiscogsStatus() 主动拉取，不做轮询。
 */
object DiscogsImportHelper {

    /**
     * Resolved once, when the object is first touched, so the Hilt application component must
     * already exist by then.
     */
    private val melodexApi: MelodexApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).melodexApi

    /**
     * Null means either that no status has been stored yet or that the user has logged out.
     */
    private val _discogsStatus = MutableStateFlow<DiscogsImportStatusInfo?>(null)
    val discogsStatus: StateFlow<DiscogsImportStatusInfo?> = _discogsStatus.asStateFlow()

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        // 订阅退出登录事件，自动清理 cookies 和状态缓存
        AccountSessionProvider.logoutSharedFlow
            .onEach {
                // 清理 Discogs import status 缓存
                _discogsStatus.value = null
                // 清理 WebView cookies
                CookieManager.getInstance().removeAllCookies { onCookiesRemoved(it) }
            }
            .launchIn(coroutineScope)
    }

    /**
     * The removal result is ignored, and flush writes the cookie store to storage either way.
     */
    private fun onCookiesRemoved(removed: Boolean) {
        CookieManager.getInstance().flush()
    }

    /**
     * 拉取 Discogs 导入状态。
     */
    fun fetchDiscogsStatus() {
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall({
                melodexApi.getDiscogsImportStatus()
            }).collect { result ->
                if (result is ApiResult.Success) {
                    updateDiscogsStatus(result.data)
                }
            }
        }
    }

    /**
     * 更新导入状态
     */
    fun updateDiscogsStatus(status: DiscogsImportStatusInfo) {
        _discogsStatus.value = status
    }
}
