/*
 * Shows a settings screen for one speaker, picked by the UUID in the launching intent, with two
 * rows of three options: one row for main room adaption and one for slave room adaption. Each row
 * collects its controller flow and redraws whenever a value arrives. A tap sends the chosen index
 * to the controller and shows a toast on success. The tap changes no view state itself, so a row
 * changes only when its flow emits. Callers should launch the screen through start so the uuid
 * extra is present.
 */
package com.solnodex.symphony.device.setting

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityRoomAdaptionSettingBinding
import com.solnodex.symphony.speaker.manage.RoomAdaption
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.resources.color

@AndroidEntryPoint
class RoomAdaptionSettingActivity : Hilt_RoomAdaptionSettingActivity<ActivityRoomAdaptionSettingBinding>() {

    companion object {
        private const val KEY_UUID = "uuid"

        fun start(context: Context, uuid: String) {
            context.startActivity(Intent(context, RoomAdaptionSettingActivity::class.java).apply {
                putExtra(KEY_UUID, uuid)
            })
        }
    }

    /**
     * Read lazily on first use in initView; the !! throws if the activity was started without the
     * extra.
     */
    private val uuid: String by lazy { intent.getStringExtra(KEY_UUID)!! }

    @Inject
    lateinit var speakerManager: SpeakerManager

    private val transparentTint = ColorStateList.valueOf(Color.TRANSPARENT)
    private val checkedTint = ColorStateList.valueOf(appCtx.color(R.color.main_black))

    override fun initView() {
        // With no controller for this uuid, the screen shows an error toast and closes before any
        // view is wired.
        val speakerController = speakerManager.getSpeakerController(uuid) ?: run {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        val mainSelection = arrayOf(
            binding.mainStatus0,
            binding.mainStatus1,
            binding.mainStatus2,
        )
        val slaveSelection = arrayOf(
            binding.slaveStatus0,
            binding.slaveStatus1,
            binding.slaveStatus2,
        )
        // Both collectors run in lifecycleScope, so they stop when the activity is destroyed.
        lifecycleScope.launch {
            speakerController.mainRoomAdaption.collect { status ->
                setupRoomAdaption(mainSelection, status)
            }
        }
        lifecycleScope.launch {
            speakerController.slaveRoomAdaption.collect { status ->
                setupRoomAdaption(slaveSelection, status)
            }
        }
        // The count 3 must match the three-element arrays; tapping mainStatus1, for example, sends
        // RoomAdaption.parseFromShowIndex(1).
        repeat(3) { index ->
            mainSelection[index].onClickWithDebounce {
                lifecycleScope.launch {
                    speakerController.setMainRoomAdaption(RoomAdaption.parseFromShowIndex(index))
                        .collect {
                            if (it is SpeakerResult.Success) {
                                DynaToast.show("设置成功")
                            }
                        }
                }
            }
        }
        repeat(3) { index ->
            slaveSelection[index].onClickWithDebounce {
                lifecycleScope.launch {
                    speakerController.setSlaveRoomAdaption(RoomAdaption.parseFromShowIndex(index))
                        .collect {
                            if (it is SpeakerResult.Success) {
                                DynaToast.show("设置成功")
                            }
                        }
                }
            }
        }
    }

    // Tints the drawable of the selected option and disables it; the others stay clickable.
    private fun setupRoomAdaption(item: Array<TextView>, status: RoomAdaption) {
        // With showIndex 2, items 0 and 1 get the transparent tint and stay enabled, while item 2
        // gets checkedTint and is disabled, so tapping the current choice sends nothing.
        item.forEachIndexed { index, tx ->
            TextViewCompat.setCompoundDrawableTintList(
                tx, if (status.showIndex == index) checkedTint else transparentTint
            )
            tx.isEnabled = (status.showIndex != index)
        }
    }

    /**
     * Left empty because initView does all the setup, including starting the collectors.
     */
    override fun initData() {
    }
}
