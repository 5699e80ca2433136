/*
 * Shows another user's profile screen by placing a MineFragment, built from a uid and a
 * record-wall flag read from the launching intent, into the fragment container. start() puts only
 * the uid extra, so the flag stays false unless a caller adds an "openRecordWall" extra holding
 * "true". The minibar methods use MinibarContainer's own implementations, and onDestroy clears
 * OtherRefreshPublishHelper once the activity is torn down.
 */
package com.solnodex.symphony.note.user.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityUserProfileBinding
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.publish.OtherRefreshPublishHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UserProfileActivity : Hilt_UserProfileActivity<ActivityUserProfileBinding>(), MinibarContainer {

    companion object {
        private const val KEY_UID = "id"
        private const val KEY_OPEN_RECORD_WALL = "openRecordWall"

        fun start(context: Context, uid: String?) {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra(KEY_UID, uid)
            context.startActivity(intent)
        }
    }

    /**
     * lazy defers the read until first use, when the activity's intent is available; a missing
     * extra gives null.
     */
    private val uid: String? by lazy {
        intent.getStringExtra(KEY_UID)
    }
    /**
     * The flag is stored as a string extra: a null or non-"true" value gives false.
     */
    private val openRecordWall by lazy {
        intent.getStringExtra(KEY_OPEN_RECORD_WALL).toBoolean()
    }

    override fun initView() {
        // replace swaps out any fragment already in the container, so a second call leaves one
        // MineFragment, not two.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, MineFragment.getInstance(uid,openRecordWall))
            .commit()
    }

    override fun initData() {
    }

    override fun isShowMinibar(): Boolean {
        // Both the base activity and MinibarContainer provide this, so Kotlin requires the
        // explicit supertype; this picks the interface version.
        return super<MinibarContainer>.isShowMinibar()
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the base teardown and clears the helper's shared state when this profile
        // screen goes away.
        OtherRefreshPublishHelper.clear()
    }
}
