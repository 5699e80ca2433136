/*
 * Keeps per-user follow relations and the account's two list-privacy flags in memory, and turns
 * button taps into follow or unfollow requests against the community API. Statuses arrive through
 * setUserFollowStatus, setUserFollowStatusFromFlutter or a successful API response. All of these
 * funnel into updateUserFollowStatus, which writes followStatusMap and pushes to any StateFlow
 * already handed out by getFollowStatusFlow. A follow change returned by the API is also broadcast
 * on toggleUserFollow and sent to Flutter, while the privacy flags change only after the server
 * accepts them. Network work runs in a main-dispatcher supervisor scope, and the map-touching
 * methods share the object's monitor.
 */
package com.solnodex.symphony.follow

import androidx.fragment.app.FragmentManager
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.UserRelationResponse
import com.solnodex.symphony.common.data.solnodex.bean.setting.bean.PrivacySettingResponse
import com.solnodex.symphony.communication.FlutterEventChannel
import com.solnodex.symphony.search.viewmodel.SearchUserListViewModel
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import splitties.init.appCtx

/**
 * 关注状态管理
 *
 * ## 主要功能
 * - 用户关注状态管理（关注、取消关注、关注回关等）
 * - 响应式数据流（StateFlow）支持多用户独立状态
 * - 隐私设置管理（隐藏关注列表/粉丝列表）
 * - Flutter插件通信接口
 *
 * ## 状态值定义
 * - 0: 关注（Follow）
 * - 1: 已关注（Followed）
 * - 2: 回关（FollowBack）
 * - 3: 双向关注（MutualFollow）
 * - 4: 自己（Self）
 *
 * ## 使用示例
 * ```kotlin
 * // 处理关注操作
 * FollowStatusManager.handleFollowAction(fragmentManager, "123456")
 *
 * // 观察用户关注状态
 * FollowStatusManager.getFollowStatusFlow("123456").collect { status ->
 *     updateFollowButton(status)
 * }
 * ```
 */
object FollowStatusManager {

    /** 粉丝社区 API 接口对象，通过懒加载获取 */
    private val communityApi: DynaCommunityApi by lazy {
        // Resolved on first use rather than at object init, so the Hilt application component must
        // be ready before the first network call; every later access reuses the same instance.
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).communityApi
    }

    /**
     * StateFlow缓存配置
     * @description 内存优化配置常量
     */
    private const val FLOW_CACHE_THRESHOLD = 50    // StateFlow缓存阈值

    // 是否隐藏关注列表  默认展示
    private val _hideFollowListStatus = MutableStateFlow(false)
    /**
     * Read-only view that collectors see as false until handleTogglePrivacySetting succeeds or
     * initPrivacySettings completes, the only two places that write the backing flow.
     */
    val hideFollowListStatus: StateFlow<Boolean> = _hideFollowListStatus.asStateFlow()
    // 是否隐藏粉丝列表  默认展示
    private val _hideFollowerListStatus = MutableStateFlow(false)
    /**
     * Same rule as the following-list flag, driven by the second argument of the privacy API.
     */
    val hideFollowerListStatus: StateFlow<Boolean> = _hideFollowerListStatus.asStateFlow()

    // 管理生命周期， 异步任务回调所需
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Last known status per user id, kept even when no flow exists; getFollowStatusFlow seeds new
     * flows from it and handleFollowAction reads it to choose between follow and unfollow.
     */
    private val followStatusMap = mutableMapOf<String, FollowStatus>()
    /** 正在请求的用户ID集合，防止重复操作 */
    private val _requestingUserIds = mutableSetOf<String>()

    /**
     * 用户关注状态流映射，每个用户ID对应一个StateFlow
     *
     * 这是实现响应式数据流的核心数据结构，支持多用户独立状态管理。
     * 使用StateFlow可以确保数据变化时正确更新UI。
     * 通过asStateFlow()暴露给外部，内部使用MutableStateFlow进行修改。
     */
    private val userStatusFlows = mutableMapOf<String, MutableStateFlow<FollowStatus>>()

    /**
     * 用户关注/取消关注事件流
     *
     * 使用SharedFlow在多个组件间广播用户关注状态变化事件。
     * 通过asSharedFlow()暴露给外部，内部使用MutableSharedFlow进行事件发射。
     * SharedFlow的replay=0意味着新的订阅者不会收到历史事件。
     */
    private val _toggleUserFollow = MutableSharedFlow<SearchUserListViewModel.ToggleFollow>()
    /**
     * Created with no replay and no buffer, so emit in performFollowAction suspends until current
     * collectors take the event and returns at once when there are none.
     */
    val toggleUserFollow: SharedFlow<SearchUserListViewModel.ToggleFollow> = _toggleUserFollow.asSharedFlow()

    /**
     * 设置用户关注状态（粉丝列表专用）
     *
     * 此方法专为粉丝列表设计，不会触发实际的关注操作，只更新本地状态和
     * 通知Flutter层。适用于从服务器加载关注列表后的状态初始化。
     *
     * @param userId 用户ID，String类型
     * @param apiStatus API状态值（0=关注, 1=已关注, 2=回关, 3=双向关注, 4=自己）
     */
    fun setUserFollowStatus(userId: String?, apiStatus: Int?) {
        // Blank ids and null codes are dropped silently, leaving both local state and Flutter
        // untouched.
        if (userId.isNullOrEmpty() || apiStatus == null) return
        val uiStatus = mapApiStatusToUiStatus(apiStatus)
        updateUserFollowStatus(userId, uiStatus)
        // Flutter receives the raw API code, not the mapped UI value, matching what
        // performFollowAction sends.
        notifyFlutterFollowStatusChanged(userId, apiStatus)
    }

    /**
     * 从Flutter层设置关注状态
     *
     * 专门用于处理Flutter端传递的关注状态更新，不会触发回调通知
     * 避免无限循环调用。适用于Flutter主动推送的状态变化。
     *
     * @param userId 用户ID，String类型
     * @param apiStatus API状态值（0-4）
     */
    fun setUserFollowStatusFromFlutter(userId: String?, apiStatus: Int?) {
        if (userId.isNullOrEmpty() || apiStatus == null) return
        val uiStatus = mapApiStatusToUiStatus(apiStatus)
        // 只更新本地状态，不触发回调通知
        updateUserFollowStatus(userId, uiStatus)
    }

    /**
     * 清理未使用的StateFlow对象
     *
     * 当StateFlow对象数量超过缓存阈值时，清理没有订阅者的对象
     * 以释放内存。使用协程在后台线程执行，避免阻塞UI。
     */
    private fun cleanupUnusedFlows() {
        // Only flows that already exist when cleanup is requested are candidates; a flow the
        // current call creates is not among them.
        val candidates = userStatusFlows.toMap()
        // The scan runs later on the Default dispatcher, so getFollowStatusFlow does not wait for
        // it and the map may have changed by the time it runs.
        scope.launch(Dispatchers.Default) {
            // In an object, @Synchronized locks the object instance itself, so this block shares
            // one monitor with updateUserFollowStatus, getFollowStatusFlow and the clear methods
            // and cannot interleave with them.
            synchronized(FollowStatusManager) {
                val toRemove = mutableListOf<String>()
                // 找出没有订阅者的StateFlow对象
                candidates.forEach { (userId, flow) ->
                    if (flow.subscriptionCount.value == 0 && userStatusFlows[userId] === flow) {
                        // The identity check keeps a flow that was removed and recreated for the
                        // same id after the snapshot, since the new instance is not the one
                        // inspected.
                        toRemove.add(userId)
                    }
                }
                // 移除未使用的对象
                toRemove.forEach { userId ->
                    userStatusFlows.remove(userId)
                }
                // Removal only drops the cache entry; followStatusMap keeps the status, so a later
                // getFollowStatusFlow recreates the flow with the same value.
                DynaLog.d("FollowStatusManager: 清理了 ${toRemove.size} 个未使用的StateFlow，剩余 ${userStatusFlows.size} 个")
            }
        }
    }

    /**
     * 获取粉丝社区API实例
     *
     * 内部方法，供协程任务获取API客户端。
     */
    internal fun getCommunityApi(): DynaCommunityApi {
        // Returns the same lazily resolved instance, so the first call here triggers the Hilt
        // lookup if nothing else has yet.
        return communityApi
    }

    /**
     * 处理隐私设置切换操作
     *
     * 统一处理关注列表和粉丝列表的隐私设置切换，只切换其中一项，另一项保持不变。
     * 接口成功后才更新本地状态。
     *
     * @param isToggleFollowing true表示切换关注列表，false表示切换粉丝列表
     */
    private fun handleTogglePrivacySetting(isToggleFollowing: Boolean) {
        // Both current flags are read because the API always takes both values, and the untouched
        // one is resent as it stands. Example: with following shown and followers hidden, toggling
        // following sends (1, 1).
        val isFollowingHidden = _hideFollowListStatus.value
        val isFollowerHidden = _hideFollowerListStatus.value

        var newFollowingState: Boolean
        var newFollowerState: Boolean

        if (isToggleFollowing) {
            // 切换关注列表隐藏状态
            newFollowingState = !isFollowingHidden
            newFollowerState = isFollowerHidden
        } else {
            // 切换粉丝列表隐藏状态
            newFollowerState = !isFollowerHidden
            newFollowingState = isFollowingHidden
        }

        // Local flags change only in the success branch, so after a failed call or an exception
        // the switch stays where it was and the toast is the only feedback.
        scope.launch {
            try {
                val response = communityApi.setPrivacySetting(
                    if (newFollowingState) 1 else 0,
                    if (newFollowerState) 1 else 0
                )
                if (response.isSuccess()) {
                    // 仅在接口成功后更新状态
                    _hideFollowListStatus.value = newFollowingState
                    _hideFollowerListStatus.value = newFollowerState
                    DynaLog.d("FollowStatusManager: 粉丝隐私设置成功 hideFollowing=$newFollowingState, hideFollower=$newFollowerState")
                } else {
                    // A null server message falls back to a generic failure text.
                    DynaToast.show(response.message ?: "设置失败")
                    DynaLog.w("FollowStatusManager: 粉丝隐私设置失败 message=${response.message}")
                }
            } catch (e: Exception) {
                DynaToast.show("网络错误，请稍后再试")
                DynaLog.e("FollowStatusManager: 粉丝列表隐私设置异常", e)
            }
        }
    }

    /**
     * 映射API状态到UI状态
     *
     * 将服务器返回的API状态值转换为前端使用的统一状态值。
     * @param apiStatus API状态值（0=关注, 1=已关注, 2=回关, 3=双向关注, 4=自己）
     * @return UI状态值
     */
    internal fun mapApiStatusToUiStatus(apiStatus: Int): Int {
        // Codes 0 to 4 map one-to-one to FollowStatus values; anything else, such as 7 or -1,
        // falls back to Follow, so the button offers a follow action.
        return when (apiStatus) {
            0 -> FollowStatus.Follow.value          // 关注 -> 关注
            1 -> FollowStatus.Followed.value     // 已关注 -> 已关注
            2 -> FollowStatus.FollowBack.value      // 回关 -> 回关
            3 -> FollowStatus.MutualFollow.value       // 双向关注 -> 双向关注
            4 -> FollowStatus.Self.value               // 自己 -> 自己
            else -> FollowStatus.Follow.value         // 异常值默认显示关注
        }
    }

    /**
     * 通知Flutter层关注状态变化
     *
     * 通过Flutter插件通信接口，将关注状态变化通知给Flutter层。
     * 包含异常处理和日志记录，确保通信失败不影响主流程。
     *
     * @param userId 用户ID
     * @param apiStatus API状态值
     */
    internal fun notifyFlutterFollowStatusChanged(userId: String, apiStatus: Int) {
        try {
            // Exceptions from the channel are caught and logged, so callers such as
            // performFollowAction still go on to show their toast after a Flutter failure.
            FlutterEventChannel.instance().notifyFollowStatusChanged(userId, apiStatus)
        } catch (e: Exception) {
            DynaLog.e("FollowStatusManager: Flutter通信失败", e)
        }
    }

    /**
     * 执行关注相关操作的核心方法
     *
     * 统一处理关注和取消关注请求，包括参数验证、网络请求、状态更新和事件发射。
     * 网络请求在协程中执行，并处理异常。
     *
     * @param userId 用户ID，String类型，会转换为Long类型调用API
     * @param isFollow 是否为关注操作（true=关注，false=取消关注）
     */
    private fun performFollowAction(userId: String, isFollow: Boolean) {
        // 参数验证：确保用户ID可以转换为Long类型
        val userIdLong = userId.toLongOrNull() ?: run {
            DynaToast.show("用户ID格式错误")
            return
        }

        // 标记用户正在请求中，防止重复操作
        _requestingUserIds.add(userId)

        // Runs on the main dispatcher, so the toasts and the _requestingUserIds changes below
        // happen on the main thread; the SupervisorJob keeps one failed request from cancelling
        // others in the scope.
        scope.launch {
            try {
                // 根据操作类型调用相应的API
                val response = if (isFollow) {
                    communityApi.followUser(userIdLong)
                } else {
                    communityApi.unfollowUser(userIdLong)
                }

                if (response.isSuccess()) {
                    // 请求成功时的处理逻辑
                    val responseData = response.data as UserRelationResponse
                    // The new state comes from the server's relationStatus rather than from
                    // isFollow, so the result may be any code 0 to 4, and that value is what local
                    // state, the event and Flutter all receive.
                    val responseApiStatus = responseData.relationStatus
                    val responseUiStatus = mapApiStatusToUiStatus(responseApiStatus)

                    // 更新本地状态并通知相关组件
                    updateUserFollowStatus(userId, responseUiStatus)
                    // Emitted after the local update, so collectors reacting to the event already
                    // see the new status through getFollowStatusFlow.
                    _toggleUserFollow.emit(SearchUserListViewModel.ToggleFollow(userId, responseApiStatus))

                    // 通知Flutter层状态变化
                    notifyFlutterFollowStatusChanged(userId, responseApiStatus)

                    // 显示成功提示
                    DynaToast.show("已${if (isFollow) "" else "取消"}关注")
                    DynaLog.d("FollowStatusManager: ${if (isFollow) "关注" else "取消关注"}成功 userId=$userId, apiStatus=$responseApiStatus, uiStatus=$responseUiStatus")
                } else {
                    // 请求失败时的处理逻辑
                    val errorMessage = response.message ?: "${if (isFollow) "关注" else "取消关注"}失败"
                    DynaToast.show(errorMessage)
                    DynaLog.w("FollowStatusManager: ${if (isFollow) "关注" else "取消关注"}失败 userId=$userId, message=${response.message}")
                }
            } catch (e: Exception) {
                // 异常处理
                DynaToast.show("网络错误，请稍后再试")
                DynaLog.e("FollowStatusManager: ${if (isFollow) "关注" else "取消关注"}异常 userId=$userId", e)
            } finally {
                // 无论成功失败，都要清除请求中状态
                _requestingUserIds.remove(userId)
            }
        }
    }

    /**
     * 显示取消关注确认对话框
     *
     * 当用户点击"已关注"或"双向关注"按钮时，显示确认对话框，
     * 防止用户误操作导致取消关注。
     *
     * @param fragmentManager FragmentManager用于显示对话框
     * @param userId 要操作的用户ID
     */
    private fun showUnfollowConfirmDialog(fragmentManager: androidx.fragment.app.FragmentManager, userId: String) {
        // The unfollow request starts only from the confirm callback; cancelling the dialog leaves
        // state and _requestingUserIds untouched.
        DynaDialogHelper.createConfirmDialog(
            title = "确定不再关注？",
            confirmText = "确认",
            cancelText = "再想想",
            onConfirm = {
                // 用户确认取消关注操作
                performFollowAction(userId, false)
            }
        ).show(fragmentManager,"unfollow_confirm")
    }

    /**
     * 更新指定用户的关注状态
     *
     * 同时更新状态映射和相应的StateFlow，确保响应式数据流正确工作。
     * 使用同步块确保线程安全。
     *
     * @param userId 用户ID
     * @param status 新的状态值
     */
    @Synchronized
    internal fun updateUserFollowStatus(userId: String, status: Int) {
        val fStatus = FollowStatus.fromValue(status)
        // 更新状态映射
        followStatusMap[userId] = fStatus

        // 更新对应的StateFlow，触发响应式更新
        val currentFlow = userStatusFlows[userId]
        // Users with no flow yet only get the map entry, and getFollowStatusFlow later uses it as
        // the initial value. Example: setting status 3 for id 7 before anyone observes 7 makes the
        // first flow for 7 start at MutualFollow.
        if (currentFlow != null) {
            currentFlow.value = fStatus
        }
    }

    /**
     * 清空所有用户的关注状态数据
     *
     * 清空状态映射和StateFlow映射。
     * 使用同步块确保线程安全。
     */
    @Synchronized
    fun clearAllFollowStatus() {
        // Collectors still holding an earlier flow stop receiving updates, because
        // updateUserFollowStatus only writes flows present in the map and the next
        // getFollowStatusFlow call creates a fresh one starting at Follow.
        followStatusMap.clear()
        userStatusFlows.clear()
    }

    /**
     * 清除指定用户的关注状态
     *
     * 移除指定用户的状态数据和StateFlow对象。
     * 使用同步块确保线程安全。
     *
     * @param userId 要清除状态的用户ID
     */
    @Synchronized
    fun clearUserFollowStatus(userId: String) {
        // Same effect for one user: any flow already handed out is detached, and the next lookup
        // starts from Follow.
        followStatusMap.remove(userId)
        userStatusFlows.remove(userId)
    }

    /**
     * 获取指定用户的状态流
     *
     * 如果该用户的StateFlow不存在，会自动创建一个并设置初始值。
     * 支持内存优化，当StateFlow对象过多时自动清理未使用的对象。
     *
     * @param userId 用户ID
     * @return StateFlow<FollowStatus> 状态流
     */
    @Synchronized
    fun getFollowStatusFlow(userId: String): StateFlow<FollowStatus> {
        // 内存优化：当StateFlow对象数量过多时进行清理
        if (userStatusFlows.size > FLOW_CACHE_THRESHOLD) {
            // The check uses strict greater-than, so cleanup is first requested once 51 flows
            // exist, and again on every lookup while the count stays above 50.
            cleanupUnusedFlows()
        }

        val flow = userStatusFlows[userId] ?: run {
            // 创建新的StateFlow并设置初始值
            val initialStatus = followStatusMap[userId] ?: FollowStatus.Follow
            val newFlow = MutableStateFlow(initialStatus)
            userStatusFlows[userId] = newFlow
            newFlow
        }
        // Each call wraps the shared mutable flow in a new read-only view, so different callers
        // for one id observe the same value.
        return flow.asStateFlow()
    }

    /**
     * 处理关注按钮点击事件
     *
     * 根据当前用户的关注状态自动选择相应的操作。
     * 提供了统一的用户交互逻辑，包括防重复点击和状态判断。
     *
     * 按钮文案逻辑：
     * - 关注(0)、回关(2) → 关注
     * - 已关注(1)、双向关注(3) → 已关注
     *
     * @param fragmentManager Fragment管理器，用于显示确认对话框
     * @param userId 用户ID
     */
    fun handleFollowAction(fragmentManager: androidx.fragment.app.FragmentManager, userId: String) {
        // 防重复点击：如果正在请求中，直接返回
        if (_requestingUserIds.contains(userId)) {
            DynaLog.d("FollowStatusManager: 请求进行中，忽略重复操作 userId=$userId")
            return
        }

        // An id never seen before counts as Follow, so tapping it sends a follow request directly
        // with no dialog.
        when (followStatusMap[userId] ?: FollowStatus.Follow) {
            FollowStatus.Follow, FollowStatus.FollowBack -> {
                // 可以关注的状态：直接执行关注操作
                performFollowAction(userId, true)
            }

            FollowStatus.Followed, FollowStatus.MutualFollow -> {
                // 已关注或双向关注状态：显示确认对话框
                showUnfollowConfirmDialog(fragmentManager, userId)
            }

            // No request and no toast for the user's own entry.
            FollowStatus.Self -> {
                // 自己的内容：不执行任何操作
                DynaLog.d("FollowStatusManager: 自己的内容，忽略关注操作")
            }
        }
    }

    /**
     * 初始化隐私设置
     *
     * 从服务器获取用户的隐私设置状态，包括关注列表和粉丝列表的隐藏状态。
     */
    fun initPrivacySettings() {
        scope.launch {
            try {
                // Syncs both flags from the server; on failure or an exception the flags keep
                // their previous values and, unlike the toggle path, no toast is shown.
                val response = communityApi.getPrivacySetting()
                if (response.isSuccess()) {
                    val data = response.data as PrivacySettingResponse
                    // Only 1 means hidden; 0 or any other number reads as shown.
                    _hideFollowListStatus.value = data.isHideFollowing == 1
                    _hideFollowerListStatus.value = data.isHideFollower == 1
                    DynaLog.d("FollowStatusManager: 隐私设置初始化成功 hideFollowing=${data.isHideFollowing}, hideFollower=${data.isHideFollower}")
                } else {
                    DynaLog.w("FollowStatusManager: 隐私设置获取失败 message=${response.message}")
                }
            } catch (e: Exception) {
                DynaLog.e("FollowStatusManager: 隐私设置获取异常", e)
            }
        }
    }

    /**
     * 切换关注列表隐藏状态
     *
     * 调用隐私设置接口切换用户的关注列表隐藏状态，粉丝列表不受影响。
     */
    fun toggleHideFollowListStatus() {
        // Passes true so that only the following-list flag flips and the follower flag is resent
        // unchanged.
        handleTogglePrivacySetting(true)
    }


    /**
     * 切换粉丝列表隐藏状态
     *
     * 调用隐私设置接口切换用户的粉丝列表隐藏状态，关注列表不受影响。
     */
    fun toggleHideFollowerListStatus() {
        // Passes false so that only the follower flag flips and the following-list flag is resent
        // unchanged.
        handleTogglePrivacySetting(false)
    }

    /**
     * 判断是否应该显示关注按钮
     *
     * @param uiStatus UI状态值
     * @return Boolean true表示显示按钮，false表示隐藏
     */
    fun shouldShowFollowButton(uiStatus: Int): Boolean {
        // Expects a UI value such as mapApiStatusToUiStatus returns, so any value other than
        // Self's, including unknown codes already mapped to Follow, shows the button.
        return uiStatus != FollowStatus.Self.value // 只有在非自己的内容时才显示按钮
    }
}
