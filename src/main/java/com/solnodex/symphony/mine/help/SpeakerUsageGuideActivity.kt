/*
 * Shows a two-entry guide screen whose entries start the audio configuration guide or the
 * indicator light screen, and takes part in the shared mini player bar by implementing
 * MinibarContainer.
 */
package com.solnodex.symphony.mine.help

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ActivitySpeakerUsageGuideBinding
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity
import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity
import com.solnodex.symphony.player.minibar.MinibarContainer

class SpeakerUsageGuideActivity : BaseViewBindingActivity<ActivitySpeakerUsageGuideBinding>(), MinibarContainer {

    override fun initData() {
    }

    override fun initView() {
        // Unlike the help screen, clicks here go through onClickWithDebounce and are not reported
        // to analytics.
        binding.speakerUsageGuide.onClickWithDebounce {
            openAudioConfigGuide(it)
        }
        binding.speakerIndicator.onClickWithDebounce {
            openIndicateLight(it)
        }
    }

    private fun openIndicateLight(view:View) {
        val intent = Intent(this, IndicateLightActivity::class.java)
        startActivity(intent)
    }

    private fun openAudioConfigGuide(view:View) {
        startActivity(Intent(this, AudioConfigGuideActivity::class.java))
    }

    /**
     * All three minibar overrides forward straight to MinibarContainer's own bodies through
     * super<MinibarContainer>, so the bar behaves exactly as the interface defines it.
     */
    override fun showMinibar(context:Activity) {
        super<MinibarContainer>.showMinibar(context)
    }

    override fun hideMinibar(context:Activity) {
        super<MinibarContainer>.hideMinibar(context)
    }

    override fun isShowMinibar():Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }
}
