/*
 * Shows the WiSA settings screen for one speaker, identified by a uuid carried in the launching
 * intent. start puts the uuid in the intent, and initView reads it back through the lazy property
 * to look up the speaker controller from the injected SpeakerManager. Two coroutines in the
 * lifecycle scope collect the controller's status and rate flows and write the matching labels
 * into the binding. Tapping the rate row opens WisaRateSettingActivity for the same uuid.
 */
package com.solnodex.symphony.device.setting.wisa

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityWisaSettingBinding
import com.solnodex.symphony.speaker.manage.WisaRate
import com.solnodex.symphony.speaker.manage.WisaStatus
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class WisaSettingActivity: Hilt_WisaSettingActivity<ActivityWisaSettingBinding>() {

    override fun initData() {
    }

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Resolved lazily, so the intent is first read when initView asks for the controller.
     */
    private val uuid: String by lazy {
        readUuidFromIntent()
    }

    private fun readUuidFromIntent(): String {
        // The !! throws if the activity was launched without the extra, so launch it through
        // start, which always sets it.
        return intent.getStringExtra(KEY_UUID)!!
    }

    override fun initView() {
        val controller = speakerManager.getSpeakerController(uuid)
        // With no controller there is nothing to show, so the screen shows a toast and closes; the
        // return stops the collectors and click handler from being set up.
        if (controller == null){
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }

        lifecycleScope.launch {
            controller.wisaStates.collect {
                binding.wisaStatus.setDescText(
                    when(it){
                        WisaStatus.Connected -> "已连接"
                        WisaStatus.Disconnected -> "未连接"
                        WisaStatus.Pairing -> "正在配对"
                        WisaStatus.Resetting -> "正在重置"
                        WisaStatus.Unknown -> ""
                        WisaStatus.Updating -> "正在更新"
                    }
                )
            }
        }

        lifecycleScope.launch {
            controller.wisaRate.collect {
                // Only Rate48Khz gets its own label; any other rate value shows the 96 kHz text.
                binding.wisaRate.setDescText(
                    if (it == WisaRate.Rate48Khz) R.string.wisa_rate_48khz else R.string.wisa_rate_96khz
                )
            }
        }

        binding.wisaRate.onClickWithDebounce {
            WisaRateSettingActivity.start(this, uuid)
        }

    }

    companion object{
        private const val KEY_UUID = "wsauu"

        fun start(context: Context, uuid: String){
            val intent = Intent(context, WisaSettingActivity::class.java)
            // readUuidFromIntent reads it back under the same key.
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }
}
