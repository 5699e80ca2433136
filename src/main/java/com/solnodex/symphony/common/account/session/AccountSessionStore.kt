/*
 * Holds the current session snapshot and user info as state flows, and derives cookie and
 * user-type flows from the snapshot. All writes to both flows go under one lock, so a snapshot and
 * its user info change together and the session-id check sees a consistent value. The session id
 * grows by one on each clear, and on each update unless told not to, which lets callers detect
 * that the session moved on.
 */
package com.solnodex.symphony.common.account.session

import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class AccountSessionStore(coroutineScope: CoroutineScope) {
    private val stateLock = Any()
    private val _userInfoStateFlow = MutableStateFlow<UserInfo?>(null)
    val userInfoStateFlow: StateFlow<UserInfo?> = _userInfoStateFlow.asStateFlow()

    private val _sessionSnapshotStateFlow = MutableStateFlow(AccountSessionSnapshot())
    val sessionSnapshotStateFlow: StateFlow<AccountSessionSnapshot> = _sessionSnapshotStateFlow.asStateFlow()

    /**
     * Started eagerly in the given scope, so its value follows the snapshot even with no
     * collectors. An update that only bumps sessionId emits nothing here.
     */
    val userTypeStateFlow: StateFlow<Int> = sessionSnapshotStateFlow
        .map { it.userType }
        .distinctUntilChanged()
        .stateIn(
            coroutineScope,
            SharingStarted.Eagerly,
            sessionSnapshotStateFlow.value.userType
        )

    val authCookieStateFlow: StateFlow<String> = sessionSnapshotStateFlow
        .map { it.authCookie }
        .distinctUntilChanged()
        .stateIn(
            coroutineScope,
            SharingStarted.Eagerly,
            sessionSnapshotStateFlow.value.authCookie
        )

    fun getSessionSnapshot(): AccountSessionSnapshot = sessionSnapshotStateFlow.value

    /**
     * Does nothing when user info is null, and is locked like the snapshot writes.
     */
    fun updateNickName(nickname: String) {
        synchronized(stateLock) {
            _userInfoStateFlow.value = _userInfoStateFlow.value?.let {
                it.copy(nickname = nickname)
            }
        }
    }

    /**
     * Keeps the counter rising. For example, id 4 becomes a default snapshot with id 5, so a
     * pending update that expects 4 is rejected.
     */
    fun clearSessionSnapshot() {
        synchronized(stateLock) {
            _sessionSnapshotStateFlow.value = AccountSessionSnapshot(
                sessionId = _sessionSnapshotStateFlow.value.sessionId + 1
            )
            _userInfoStateFlow.value = null
        }
    }

    fun updateSessionSnapshot(
        userType: Int,
        authCookie: String,
        uid: Long?,
        userInfo: UserInfo?,
        clearUserInfo: Boolean,
        expectedSessionId: Long? = null,
        bumpSessionId: Boolean = true
    ): Boolean {
        synchronized(stateLock) {
            val currentSnapshot = _sessionSnapshotStateFlow.value
            // Stale writes fail: with current id 6, an expectedSessionId of 5 returns false and
            // nothing changes. A null expectedSessionId skips the check.
            if (expectedSessionId != null && currentSnapshot.sessionId != expectedSessionId) {
                return false
            }
            _sessionSnapshotStateFlow.value = AccountSessionSnapshot(
                sessionId = if (bumpSessionId) {
                    currentSnapshot.sessionId + 1
                } else {
                    currentSnapshot.sessionId
                },
                userType = userType,
                uid = uid,
                authCookie = authCookie
            )
            // A null userInfo keeps the old value unless clearUserInfo is set.
            if (clearUserInfo || userInfo != null) {
                _userInfoStateFlow.value = userInfo
            }
            return true
        }
    }
}
