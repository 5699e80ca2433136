/*
 * Applies account changes across the app. The object's init subscribes to the user-info flow,
 * narrowed to emit only when the uid changes, and to the logout flow. Each uid change clears the
 * local like and collection status and the echo details cache. When the login type is non-zero it
 * also reloads counts, settings and privacy, and it always refetches the navigation config. Each
 * logout wipes user data and restarts MainActivity through startForLogout.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object UserLoginWorkHelper {

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        // Profile updates that keep the same uid are ignored. For example, null→A runs the block,
        // A→A with an edited profile is skipped, and A→null runs it again.
        AccountProfileProvider.userInfoStateFlow.distinctUntilChangedBy {
            extractUid(it)
        }.onEach {
                userInfo->
            /**
             * 清除本地状态:
             * - 本地点赞
             * - 本地收藏
             */
            CollectionsHelper.clearAllStatus()
            EchoDetailsHelper.clearCache()

            // A null or 0 loginType skips the per-user fetches, while the navigation config below
            // is still refetched.
            if (userInfo?.loginType != null  && userInfo?.loginType != 0){
                PlayHistoryHelper.updatePlayHistoryCounts()
                CollectionsHelper.updateCollectionsCount()
                UserSettingHelper.fetchAllUserConfig()
                FollowStatusManager.initPrivacySettings()
            }

            NaviConfigHelper.fetchNaviConfig(true)
        }.launchIn(coroutineScope)

        AccountSessionProvider.logoutSharedFlow.onEach {
            cleanUserData()
            // The activity is started on Main and only when a current activity exists, after the
            // user data has been cleared.
            withContext(Dispatchers.Main) {
                MainApp.currentActivity()?.let { mainActivity ->
                    MainActivity.startForLogout(mainActivity)
                }
            }
        }.launchIn(coroutineScope)
    }
    private fun extractUid(userInfo: UserInfo?) = userInfo?.uid

    /**
     * Besides clearing settings and caches, this releases the player, so any playback stops on
     * logout.
     */
    private fun cleanUserData() {
        UserSettingHelper.cleanup()
        MusicPlayManager.cleanUserData()
        MusicPlayManager.releaseMusicPlayer()
        CollectionsHelper.clearAllStatus()
        EchoDetailsHelper.clearCache()
    }
}
