/*
 * Holds the app's navigation tab configuration and publishes it as a state flow. The configuration
 * is restored from a shared-preferences JSON cache at startup and refreshed from the network API.
 * fetchNaviConfig runs requests one at a time through a mutex. A non-empty result is kept in
 * memory and written to the cache, its tab icons are preloaded, and the flow then moves to Success
 * or Error. Tabs whose children include a secondary page are left out of the main list and found
 * through findListenPage, which startToListenPage relies on to pick a screen.
 */
package com.solnodex.symphony.helper

import android.content.Context
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.default
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spString
import com.solnodex.symphony.listen.ListenListActivity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import splitties.init.appCtx

object NaviConfigHelper {
    private const val KEY_NAVI_CONFIG_CACHE = "navi_config_cache"

    private val legoApi: LegoApiService = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java,
    ).legoApi
    /**
     * Lets only one fetch talk to the API at a time; later callers wait here.
     */
    private val mutex = Mutex()

    /**
     * Goes up by one for each request that finishes inside the lock. A caller that sees it change
     * while waiting reuses that request's result.
     */
    @Volatile
    private var completedRequestCount = 0L

    @Volatile
    private var lastRequestSucceeded = false

    /**
     * Set only after a successful, non-empty fetch. Once set, calls without force return true
     * without a request.
     */
    @Volatile
    private var dataRefreshed = false

    var listenPlayEnterTip = true

    /**
     * Stays null until the cache or the network supplies a non-empty list.
     */
    private var naviConfig: List<TabInfo>? = null

    private val _naviConfigStateFlow: MutableStateFlow<NaviConfigState> = MutableStateFlow(NaviConfigState.Loading)

    /**
     * 已过滤掉以二级页面展示的Listen版块后的导航配置状态
     */
    val naviConfigStateFlow: StateFlow<NaviConfigState> = _naviConfigStateFlow.asStateFlow()

    // Runs after the state flow exists, since updateState writes into it
    init {
        getCachedNaviConfig()
        updateState(false)
    }

    private fun getCachedNaviConfig(): Boolean {
        val cachedJson: String = KEY_NAVI_CONFIG_CACHE.spString() ?: ""
        val data: List<TabInfo>? = try {
            val gson = Gson()
            val type = object : TypeToken<List<TabInfo>>() {}.type
            gson.fromJson(cachedJson, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        // A null or empty parse leaves the current config untouched and returns false, so callers
        // know there is nothing new to publish.
        if (!data.isNullOrEmpty()) {
            setNaviConfig(data)
            return true
        }
        return false
    }

    private fun getNaviConfig(): List<TabInfo> {
        // Retries the cache only while nothing is loaded. It republishes with requestCompleted
        // false, so a cache hit shows Success and a miss keeps Loading.
        if (naviConfig == null && getCachedNaviConfig()) updateState(false)
        return naviConfig.orEmpty()
    }

    val mainNaviConfig: List<TabInfo> get() = getNaviConfig().filter { !isListenPageShowSecondary(it) }

    /**
     * 是否存在需要以二级页面展示的Listen版块
     */
    fun existListenPageShowSecondary() = getNaviConfig().any { isListenPageShowSecondary(it) }.default()

    /**
     * 是否是按照二级执行Listen页面,即弹出二级页面
     */
    private fun isListenPageShowSecondary(tab: TabInfo) = tab.children?.any { it.page?.isSecondaryPage().default() }.default()

    /**
     * 这个方法有可能返回null
     */
    fun findListenPage(): TabInfo? = getNaviConfig().firstOrNull { isListenPageShowSecondary(it) }

    /**
     * 保存导航配置到SP
     */
    private suspend fun saveNaviConfig(data: List<TabInfo>) {
        withContext(Dispatchers.IO) {
            val gson = Gson()
            val json = gson.toJson(data)
            json.putToSp(KEY_NAVI_CONFIG_CACHE)
        }
    }

    private fun setNaviConfig(value: List<TabInfo>?) {
        naviConfig = value

        naviConfig?.forEach {
            it.icon?.selected?.preloadImage()
            it.icon?.unselected?.preloadImage()
        }
    }

    private fun updateState(requestCompleted: Boolean) {
        _naviConfigStateFlow.value =
            resolveNaviConfigState(
                availableConfig = naviConfig.orEmpty().filter { !isListenPageShowSecondary(it) },
                requestCompleted = requestCompleted,
            )
    }

    /**
     * 刷新导航配置
     * @param force 是否强制刷新
     */
    suspend fun fetchNaviConfig(force: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        if (!force && dataRefreshed) return@withContext true
        // Snapshot taken before waiting on the lock. If A and B call together, A runs and moves
        // the count from 0 to 1. B saw 0, finds 1 and returns A's result without a second request.
        val observedRequestCount = completedRequestCount
        mutex.withLock {
            if (completedRequestCount != observedRequestCount) {
                return@withContext lastRequestSucceeded
            }
            if (!force && dataRefreshed) return@withContext true
            // Reloads the cache and publishes it first, so the flow shows cached tabs while the
            // request is in flight.
            getCachedNaviConfig()
            updateState(false)
            val result = try {
                legoApi.getNavListV2()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A thrown exception or a non-success response both end up as null here.
            val resultData = result?.takeIf { it.isSuccess() }?.data
            // Success needs a non-empty list; an empty one keeps the previous config.
            val success = resultData?.takeIf { it.isNotEmpty() }?.also { navList ->
                setNaviConfig(navList)
                dataRefreshed = true
                saveNaviConfig(navList)
            } != null
            // With requestCompleted true, an empty config is now reported as Error instead of
            // Loading.
            updateState(true)
            lastRequestSucceeded = success
            completedRequestCount += 1
            return@withContext success
        }
    }

    /**
     * 进入Listen页面：需要登录时不跳转；存在二级Listen版块时进入[ListenListActivity]，否则进入主页频道tab
     */
    fun startToListenPage(context: Context) {
        // Returns without navigating when login is required.
        if (AccountLoginGate.isLoginRequired(context)) return

        if (existListenPageShowSecondary()) ListenListActivity.start(context)
        else MainActivity.startForChannelTab(context)
    }
}

/**
 * Any non-empty list is Success. An empty list is Error after a request completes, for example
 * (empty, true), and Loading before, for example (empty, false).
 */
internal fun resolveNaviConfigState(
    availableConfig: List<TabInfo>,
    requestCompleted: Boolean,
): NaviConfigState = when {
    availableConfig.isNotEmpty() -> NaviConfigState.Success(availableConfig)
    requestCompleted -> NaviConfigState.Error
    else -> NaviConfigState.Loading
}
