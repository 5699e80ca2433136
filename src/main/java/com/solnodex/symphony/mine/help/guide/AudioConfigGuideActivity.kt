/*
 * Shows a vertical list of guide steps from GuideHelper once initView runs; initData loads
 * nothing. Each minibar hook forwards to MinibarContainer's own implementation, which the
 * super<MinibarContainer> qualifier names explicitly.
 */
package com.solnodex.symphony.mine.help.guide

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.solnodex.symphony.databinding.ActivityAudioConfigBinding
import com.solnodex.symphony.databinding.AudioConfigGuideLayoutItemBinding
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

/**
 * Speaker audio setup guide: the Codi steps (power, pairing mode, LED flashing) as a list.
 */
@AndroidEntryPoint
class AudioConfigGuideActivity : Hilt_AudioConfigGuideActivity<ActivityAudioConfigBinding>(),
    MinibarContainer {

    /**
     * Built when the activity is constructed, so it already exists when initView attaches it to
     * the list.
     */
    private val adapter = AudioConfigGuideAdapter.createAdapter<AudioConfigGuideLayoutItemBinding, ViewBinding>()

    override fun initView() {
        binding.audioConfigGuideRecycleView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.audioConfigGuideRecycleView.adapter = adapter
        // The list is filled once here, and nothing in this activity replaces it later.
        adapter.setData(GuideHelper.getCodiGuideList())
    }

    override fun initData() {
    }

    override fun isShowMinibar(): Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }
}
