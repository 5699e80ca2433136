/*
 * Keeps the last seen user UID for each UserChangeHandler, keyed by its cacheId() in one map
 * shared by every binding, and calls clearAndRefresh when the profile's effective UID differs from
 * the stored one. Each binding (Compose, Activity or Fragment) first stores the current UID. It
 * then collects the user-info flow, deduplicated by effective UID, and passes each value through
 * the same check that checkUserChangeOnResume uses. Null users, zero UIDs and visitor sessions all
 * count as UID -1, so they form one identity. Cleanup on dispose or destroy removes the map entry,
 * and the Activity and Fragment paths also cancel the collecting job.
 */
package com.solnodex.symphony.helper

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.ArgumentRequirementThrower

/**
 * 监听用户登录状态变化，并在用户身份更新时执行指定的更新方法
 */
object LoginRefreshHelper {

    /**
     * Maps cacheId() to the last handled UID. A missing entry reads as 0L, which means "unmarked",
     * because getCurrentUserUid never yields 0. The map is a plain HashMap with no locking.
     */
    private val containerUidMap = hashMapOf<Int, Long>()

    /**
     * 在 Composable 中监听用户UID变化
     * Compose 需要同时监听用户身份变化和Compose 生命周期。
     */
    @Composable
    fun HandleUserChange(
        onUserChange: () -> Unit
    ) {
        val composeScope = rememberCoroutineScope()

        // Forwards the refresh request to the caller's lambda. It is neither an Activity nor a
        // Fragment, so checkAndHandleUserChange runs it at once rather than after a delay.
        val container = object : UserChangeHandler {
            override fun clearAndRefresh() {
                onUserChange()
            }
        }

        // 创建 LifecycleContainer
        val lifecycleContainer = ComposeLifecycleContainer(scope = composeScope)

        // Keyed on Unit, so the binding happens once when the composable enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            bindToContainer(
                container = lifecycleContainer,
                handler = container,
            )
        }

        DisposableEffect(Unit) {
            // Removes only the stored UID. The collecting coroutine lives in composeScope, whose
            // lifetime follows the composition.
            onDispose {
                // 清理UID记录
                containerUidMap.remove(container.cacheId())
                DynaLog.d("LoginRefreshHelper: Compose容器已销毁，清理UID记录")
            }
        }
    }

    /**
     * 通用方法：绑定到LifecycleContainer
     */
    private fun bindToContainer(container: LifecycleContainer, handler: UserChangeHandler): Job {
        DynaLog.d("LoginRefreshHelper: 绑定用户身份变化监听到${container.containerName}")

        // 初始化记录当前UID
        val currentUid = getCurrentSystemUserUid()
        // The UID is seeded before collection starts. If the flow's first value carries the same
        // UID, for example 42 against 42, the check sees no change and does not refresh.
        containerUidMap[handler.cacheId()] = currentUid

        return container.coroutineScope.launch {
            try {
                // Deduplicating on the effective UID drops changes that do not alter identity. For
                // example, a null user followed by a zero-UID user gives -1 then -1, and the
                // second value is never checked.
                AccountProfileProvider.userInfoStateFlow
                    .distinctUntilChangedBy { getCurrentUserUid(it) }
                    .onEach { user ->
                        if (container.isActive) {
                            checkAndHandleUserChange(handler, user)
                        } else {
                            DynaLog.d("LoginRefreshHelper: ${container.containerName}已销毁，停止监听")
                        }
                    }
                    .collect {
                        // 这里不需要collect，onEach已经处理了
                    }
            } catch (e: Exception) {
                DynaLog.e("LoginRefreshHelper: 监听过程中发生异常", e)
            }
        }
    }

    /**
     * 检查用户UID是否变化
     */
    private fun checkAndHandleUserChange(
        container: UserChangeHandler,
        currentUser: UserInfo?,
    ): Boolean {
        val currentUid = getCurrentUserUid(currentUser)
        // 0L here can only mean that no entry exists for this handler.
        val markedUid = containerUidMap[container.cacheId()] ?: 0L

        DynaLog.d(
            "LoginRefreshHelper: 检查用户身份变化 - 当前UID: $currentUid, 标记UID: $markedUid。" +
                    "container=${container::class.java.simpleName}"
        )

        // 如果没有初始化标记UID，直接记录当前UID
        if (markedUid == 0L) {
            // A handler that has no mark yet, such as one cleared by markCurrentUserUid's absence
            // or just bound, is marked without a refresh and reports false.
            DynaLog.d("LoginRefreshHelper: 容器未初始化标记UID，自动标记为当前UID")
            containerUidMap[container.cacheId()] = currentUid
            return false
        }

        // 检查UID是否变化
        if (currentUid == markedUid) {
            DynaLog.d("LoginRefreshHelper: 用户身份未变化，无需刷新")
            return false
        }

        // For example, a stored UID of 42 and a logout giving -1 lead to a refresh, and -1 is
        // stored so that a later login with 42 refreshes again.
        DynaLog.i("LoginRefreshHelper: 检测到用户身份变化，执行清除并刷新 - 从UID $markedUid 变为 $currentUid")

        // 更新记录的UID
        containerUidMap[container.cacheId()] = currentUid

        // 根据容器类型执行不同的刷新逻辑
        when (container) {
            is androidx.fragment.app.Fragment -> {
                // Fragment使用viewLifecycleOwner
                container.viewLifecycleOwner.lifecycleScope.launch {
                    // The refresh waits 100 ms on the view lifecycle scope and is skipped if the
                    // fragment is no longer added. That lifecycle cancels the coroutine with the
                    // view.
                    delay(100)
                    if (container.isAdded) {
                        executeRefresh(container)
                    }
                }
            }
            is ComponentActivity -> {
                // Activity使用自身的lifecycleScope
                container.lifecycleScope.launch {
                    delay(100)
                    // The same deferral applies to activities, skipped once the activity is
                    // destroyed.
                    if (!container.isDestroyed) {
                        executeRefresh(container)
                    }
                }
            }
            else -> {
                // 其他类型直接执行
                executeRefresh(container)
            }
        }
        // Returns true as soon as a change is recorded, even though the refresh may still be
        // pending or be skipped later.
        return true
    }

    /**
     * 执行刷新操作
     */
    private fun executeRefresh(container: UserChangeHandler) {
        // Exceptions thrown by the handler are logged here and not passed back to the flow or to
        // the caller.
        try {
            container.clearAndRefresh()
            DynaLog.d("LoginRefreshHelper: 清除并刷新完成")
        } catch (e: Exception) {
            DynaLog.e("LoginRefreshHelper: 执行clearAndRefresh时发生异常", e)
        }
    }

    /**
     * 获取用户UID
     */
    private fun getCurrentUserUid(userInfo: UserInfo?): Long {
        // Null user, zero UID or visitor session all map to -1.
        if (userInfo == null)
            return -1
        if (userInfo.uid == 0L)
            return -1
        if (AccountSessionProvider.isVisitor)
            return -1
        return userInfo.uid
    }

    /**
     * 在 Activity 中监听UID变化
     */
    fun bindToActivity(activity: ComponentActivity): Job? {
        // The activity itself is the handler, so its cacheId() is the map key. The observer then
        // ties cleanup and job cancellation to the activity's destroy.
        return if (activity is UserChangeHandler) {
            val container = ActivityLifecycleContainer(activity)
            val job = bindToContainer(container = container, handler = activity)

            // 注册清理监听器
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    containerUidMap.remove(activity.cacheId())
                    job.cancel()
                    DynaLog.d(
                        "LoginRefreshHelper: Activity " +
                                "${activity::class.java.simpleName} 已销毁，清理UID记录"
                    )
                }
            })

            job
        } else {
            ArgumentRequirementThrower.throwIllegalArgument(
                "Activity必须实现UserChangeHandler接口"
            )
            // Reached only if throwIllegalArgument returns; the caller then gets null and no
            // binding.
            null
        }
    }

    /**
     * 在 Fragment 中监听UID变化
     */
    fun bindToFragment(fragment: Fragment): Job? {
        return if (fragment is UserChangeHandler) {
            val container = FragmentLifecycleContainer(fragment)
            val job = bindToContainer(container = container, handler = fragment)

            // 注册清理监听器（使用viewLifecycleOwner的lifecycle）
            fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    containerUidMap.remove(fragment.cacheId())
                    job.cancel()
                    DynaLog.d(
                        "LoginRefreshHelper: Fragment ${fragment::class.java.simpleName} 已销毁，清理UID记录"
                    )
                }
            })

            job
        } else {
            ArgumentRequirementThrower.throwIllegalArgument(
                "Fragment必须实现UserChangeHandler接口"
            )
            null
        }
    }

    /**
     * 在 onResume 中检查UID是否变化
     */
    fun checkUserChangeOnResume(container: Any): Boolean {
        // Reads the current user directly instead of waiting for a flow emission. This catches an
        // identity change that happened while the flow was filtered by the container's isActive
        // check.
        return when (container) {
            is UserChangeHandler -> {
                val currentUser = AccountProfileProvider.getCurrentUserInfo()
                checkAndHandleUserChange(container, currentUser)
            }

            else -> {
                ArgumentRequirementThrower.throwIllegalArgument(
                    "容器必须实现UserChangeHandler接口"
                )
                false
            }
        }
    }

    /**
     * 获取当前系统用户的UID（便捷方法）
     */
    fun getCurrentSystemUserUid(): Long {
        val userInfo = AccountProfileProvider.getCurrentUserInfo()
        return getCurrentUserUid(userInfo)
    }

    /**
     * 手动标记当前UID
     */
    fun markCurrentUserUid(container: UserChangeHandler) {
        // Overwrites the stored UID without refreshing, so later checks treat this identity as
        // already handled.
        val currentUid = getCurrentSystemUserUid()
        val markedUid = containerUidMap[container.cacheId()] ?: 0L

        if (markedUid != currentUid) {
            DynaLog.d("LoginRefreshHelper: 自动标记UID - 从 $markedUid 更新为 $currentUid")
            containerUidMap[container.cacheId()] = currentUid
        }
    }
}
