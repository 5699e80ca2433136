/*
 * Lets the user choose one of three sound-balance settings for the speaker whose uuid came in the
 * launching intent. Setup looks up that speaker's controller and closes the screen with a toast if
 * there is none. The options are redrawn from the controller's soundBalance flow, and a tap sends
 * that option's index, so the highlight moves only when the flow emits.
 */
package com.solnodex.symphony.device.setting

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivitySoundBalanceSettingBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.resources.color

@AndroidEntryPoint
class SoundBalanceSettingActivity :
    Hilt_SoundBalanceSettingActivity<ActivitySoundBalanceSettingBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    companion object {

        private const val KEY_UUID = "uuid"

        /**
         * Use this to open the screen, because reading uuid without the extra throws.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, SoundBalanceSettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first use in initView; the !! throws if the extra is missing.
     */
    private val uuid by lazy { intent.getStringExtra(KEY_UUID)!! }
    /**
     * A fully transparent tint hides an unselected option's marker.
     */
    private val transparentTint = ColorStateList.valueOf(0x00000000)
    private val checkedTint = ColorStateList.valueOf(appCtx.color(R.color.main_black))

    override fun initView() {
        val control = speakerManager.getSpeakerController(uuid)
        if (control == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            control.soundBalance.collect {
                updateSoundBalance(it)
            }
        }
        // List order maps status0, status1 and status2 to balance 0, 1 and 2, matching
        // updateSoundBalance.
        listOf(binding.status0, binding.status1, binding.status2).forEachIndexed { index, view ->
            view.onClickWithDebounce {
                lifecycleScope.launch {
                    // Tapping status2 requests balance 2; only a Success result shows a toast.
                    control.setSoundBalance(index).collect {
                        if (it is SpeakerResult.Success) {
                            DynaToast.show("设置成功")
                        }
                    }
                }
            }
        }

    }

    // The selected option shows its tinted marker and can't be clicked again.
    private fun updateSoundBalance(balance: Int) {
        // A balance outside 0–2 leaves every option untinted and enabled.
        listOf<TextView>(binding.status0, binding.status1, binding.status2).forEachIndexed { index, view ->
            TextViewCompat.setCompoundDrawableTintList(view, if (balance == index) checkedTint else transparentTint)
            view.isEnabled = balance != index
        }

    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {

    }
}
