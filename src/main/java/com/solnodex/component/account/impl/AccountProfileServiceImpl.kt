/*
 * Keeps a cached profile StateFlow in step with AccountProfileProvider. Every change, whether from
 * a refresh, an update, a nickname edit or the provider's userInfoStateFlow, goes through
 * notifyProfileChanged, which sets the state and emits ProfileChanged on AccountEventCenter. The
 * getters read the provider directly rather than the cached state.
 */
package com.solnodex.component.account.impl

import android.content.Context
import com.solnodex.component.account.api.AccountEvent
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileUpdateRequest
import com.solnodex.component.account.impl.profile.manager.AccountManagerActivity
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.profile.AccountProfileSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class AccountProfileServiceImpl : AccountProfileApi {
    /**
     * SupervisorJob stops one failing child from cancelling the scope; the scope is never
     * cancelled, so the collector lives as long as this instance.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Seeded from the provider, or an empty snapshot when it has none, so the state is never null.
     */
    private val _profileState = MutableStateFlow(AccountProfileProvider.getCurrentProfileSnapshot() ?: AccountProfileSnapshot())

    override val profileState: StateFlow<AccountProfileSnapshot> = _profileState.asStateFlow()

    override val userId: Long
        get() = AccountProfileProvider.getUserId()

    override val userIdString: String
        get() = AccountProfileProvider.getUserIdString()

    override val userPhoneNoString: String
        get() = AccountProfileProvider.getUserPhoneNoString().toString()

    override val isVip: Boolean
        get() = AccountProfileProvider.getVipStatus()

    override val currentProfileSnapshot: AccountProfileSnapshot
        get() = AccountProfileProvider.getCurrentProfileSnapshot() ?: AccountProfileSnapshot()

    /**
     * The fetched snapshot, or an empty one on null, is published before resultBack runs, so the
     * callback sees profileState already updated.
     */
    override fun refreshCurrentProfile(resultBack: ((AccountProfileSnapshot) -> Unit)?) {
        AccountProfileProvider.fetchCurrentProfileSnapshot { fetched ->
            val snapshot = fetched ?: AccountProfileSnapshot()
            notifyProfileChanged(snapshot)
            resultBack?.invoke(snapshot)
        }
    }

    override fun startProfileEditor(context: Context, firstFill: Boolean) {
        AccountManagerActivity.start(context, firstFill)
    }

    override fun updateCurrentProfile(
        request: AccountProfileUpdateRequest,
        failCallback: (() -> Unit)?,
        successCallback: () -> Unit
    ) {
        // Failure emits an Error event tagged updateCurrentProfile before the caller's callback
        // and leaves profile state unchanged.
        val onFail: () -> Unit = {
            AccountEventCenter.emit(AccountEvent.Error("updateCurrentProfile"))
            failCallback?.invoke()
        }
        // On success the snapshot is reread from the provider rather than built from the request
        // fields.
        val onSuccess: () -> Unit = {
            notifyProfileChanged(currentProfileSnapshot)
            successCallback()
        }
        val errorMessageOnFailure = request.errorMessageOnFailure
        if (errorMessageOnFailure == null) {
            // Without a custom message the provider's default failure message is used
            AccountProfileProvider.updateCurrentUserInfo(
                request.nickname,
                request.avatar,
                request.userIntro,
                failCallback = onFail,
                successCallback = onSuccess
            )
            return
        }
        AccountProfileProvider.updateCurrentUserInfo(
            request.nickname,
            request.avatar,
            request.userIntro,
            errorMessageOnFailure,
            onFail,
            onSuccess
        )
    }

    /**
     * Published right after the provider call, so it reflects whatever the provider holds at that
     * moment.
     */
    override fun updateNickname(nickname: String) {
        AccountProfileProvider.updateNickName(nickname)
        notifyProfileChanged(currentProfileSnapshot)
    }

    /**
     * StateFlow drops a value equal to the current one, so profileState collectors may see nothing
     * while ProfileChanged is still emitted on every call.
     */
    private fun notifyProfileChanged(snapshot: AccountProfileSnapshot) {
        _profileState.value = snapshot
        AccountEventCenter.emit(AccountEvent.ProfileChanged(snapshot))
    }

    /**
     * Placed after the fields so scope and _profileState exist when collection starts; each
     * emitted value is ignored and the snapshot is reread from the provider on
     * Dispatchers.Default.
     */
    init {
        scope.launch {
            AccountProfileProvider.userInfoStateFlow.collect {
                notifyProfileChanged(currentProfileSnapshot)
            }
        }
    }
}
