/*
 * Shows a two-option picker for one speaker's WiSA sample rate, with the speaker chosen by a UUID
 * carried in the launching intent. When the view is set up, it looks up that speaker's controller
 * and closes with a toast if none is found. Otherwise it keeps the highlighted option in step with
 * the controller's wisaRate flow. A tap sends the new rate through setWisaRate and highlights that
 * option at once, and a success result adds a toast.
 */
package com.solnodex.symphony.device.setting.wisa

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityWisaRateSettingBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import com.solnodex.symphony.speaker.manage.WisaRate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.resources.color

@AndroidEntryPoint
class WisaRateSettingActivity : Hilt_WisaRateSettingActivity<ActivityWisaRateSettingBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Fails with a NullPointerException on first access if the intent lacks the extra, so launch
     * through start; the first read happens in initView.
     */
    private val uuid: String by lazy { intent.getStringExtra(KEY_UUID)!! }
    private val transparentTint = ColorStateList.valueOf(Color.TRANSPARENT)
    private val checkedTint = ColorStateList.valueOf(appCtx.color(R.color.main_black))

    override fun initData() {}

    override fun initView() {
        val controller = speakerManager.getSpeakerController(uuid)
        if (controller == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }

        lifecycleScope.launch {
            // Every rate other than 48 kHz maps to option 1, so any further WisaRate value would
            // also highlight the 96 kHz row.
            controller.wisaRate.collect {
                updateSoundBalance(
                    when (it) {
                        WisaRate.Rate48Khz -> 0
                        else -> 1
                    }
                )
            }
        }

        binding.status0.onClickWithDebounce {
            controller.selectRate(WisaRate.Rate48Khz)
            // Highlighting here does not wait for the device, so a later emission from wisaRate
            // can replace this choice.
            updateSoundBalance(0)
        }
        binding.status1.onClickWithDebounce {
            controller.selectRate(WisaRate.Rate96Khz)
            updateSoundBalance(1)
        }
    }

    /**
     * Each tap launches its own coroutine tied to the activity lifecycle. Only a Success result
     * shows a toast, and every other result is dropped without notice.
     */
    private fun SpeakerController.selectRate(rate: WisaRate) {
        lifecycleScope.launch {
            setWisaRate(rate).collect { result ->
                val msg = when (result) {
                    is SpeakerResult.Success -> {
                        "设置成功"
                    }

                    else -> {
                        ""
                    }
                }
                if (msg.isNotEmpty()) {
                    DynaToast.show(msg)
                }
            }
        }
    }

    /**
     * The index is a position in types, so 0 is status0. The chosen row gets the black tint and is
     * disabled so it cannot be tapped again; the rest are cleared and enabled. With index 1,
     * status0 is transparent and enabled, and status1 is tinted and disabled.
     */
    private fun updateSoundBalance(index: Int) {
        val types = arrayOf(
            binding.status0,
            binding.status1
        )
        types.forEachIndexed { i, item ->
            TextViewCompat.setCompoundDrawableTintList(
                item,
                if (index == i) checkedTint else transparentTint
            )
            item.isEnabled = index != i
        }
    }

    private fun updateSoundBalance(rate: WisaRate) {}

    companion object {
        private const val KEY_UUID = "wrsauu"
        /**
         * Puts the UUID under KEY_UUID, the key the activity reads back when uuid is first used.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, WisaRateSettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }
}
