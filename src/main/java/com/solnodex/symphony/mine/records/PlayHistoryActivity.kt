/*
 * Hosts a single PlayHistoryPagerFragment and picks its mode from a boolean Intent extra. start
 * writes that extra, and initView reads it back under the same key. A missing extra defaults to
 * false, which is the recent-plays mode. The same flag also picks the navigation bar color.
 */
package com.solnodex.symphony.mine.records

import android.content.Context
import android.content.Intent
import com.solnodex.symphony.databinding.ActivityFragmentContainerBinding
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

/**
 * 播放历史/我的收藏 Activity 容器
 */
@AndroidEntryPoint
class PlayHistoryActivity : Hilt_PlayHistoryActivity<ActivityFragmentContainerBinding>(), MinibarContainer {

    /**
     * Returns the base activity's value unchanged. The super<> qualifier states which supertype's
     * implementation is used.
     */
    override val navigationBarColor: Int get() {
        return super<Hilt_PlayHistoryActivity>.navigationBarColor
    }

    override fun initView() {
        val isCollection = intent.getBooleanExtra(KEY_IS_COLLECTION, false)

        createStatusBarConfig()
            .navigationBarColor(
                if (isCollection) {
                    com.solnodex.common.ui.R.color.dyna_surface_bg1
                } else {
                    com.solnodex.common.ui.R.color.dyna_surface_bg
                }
            ).init()
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // fragment attaches after initView returns.
        supportFragmentManager.beginTransaction().apply {
            replace(
                binding.fragmentContainer.id,
                PlayHistoryPagerFragment.getInstance(isCollection)
            )
            commit()
        }
    }

    override fun initData() {
    }

    companion object {
        private const val KEY_IS_COLLECTION = "isCollection"

        /**
         * @param isCollection true: 我的收藏  false: 最近播放
         */
        fun start(context: Context, isCollection: Boolean) {
            val intent = Intent(context, PlayHistoryActivity::class.java)
            intent.putExtra(KEY_IS_COLLECTION, isCollection)
            context.startActivity(intent)
        }
    }
}
