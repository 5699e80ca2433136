/*
 * Profile access contract: a current snapshot, an observable profile state, identity and VIP
 * getters, plus refresh and update calls; launching the editor is inherited.
 */
package com.solnodex.component.account.api

import com.solnodex.symphony.common.account.profile.AccountProfileSnapshot
import kotlinx.coroutines.flow.StateFlow

interface AccountProfileApi : AccountProfileEditorLauncherApi {
    val currentProfileSnapshot: AccountProfileSnapshot
    val profileState: StateFlow<AccountProfileSnapshot>
    val userId: Long

    val userIdString: String?
    val userPhoneNoString: String?
    val isVip: Boolean

    fun refreshCurrentProfile(resultBack: ((AccountProfileSnapshot) -> Unit)? = null)

    /**
     * successCallback is required, while failCallback may be omitted.
     */
    fun updateCurrentProfile(
        request: AccountProfileUpdateRequest,
        failCallback: (() -> Unit)? = null,
        successCallback: () -> Unit
    )

    fun updateNickname(nickname: String)
}
