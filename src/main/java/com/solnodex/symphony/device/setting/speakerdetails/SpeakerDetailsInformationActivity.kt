/*
 * Shows a speaker's hardware and network details and offers a factory reset. initView looks up the
 * speaker's controller by the uuid passed through start, and closes the screen with a toast if
 * there is none. Otherwise it collects the details flow into showDetailsInfo and closes on
 * failure. The restore button opens a confirm dialog whose action collects the reset flow; on
 * success it removes the speaker from the manager and returns to the main screen's speaker
 * management.
 */
package com.solnodex.symphony.device.setting.speakerdetails

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import com.solnodex.symphony.databinding.ActivitySpeakerDetailsInformationBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SpeakerDetailsInformationActivity :
    Hilt_SpeakerDetailsInformationActivity<ActivitySpeakerDetailsInformationBinding>() {
    companion object {
        /**
         * Put the uuid extra here, because the uuid property asserts it is non-null and throws
         * when it is first read if the extra is missing.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, SpeakerDetailsInformationActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }

        private const val KEY_UUID = "uuidii"
    }

    @Inject
    lateinit var speakerManager: SpeakerManager

    private val viewModel: SpeakerDetailsViewModel by viewModels()

    /**
     * Lazy, so the intent is first read when initView asks for the controller, not when the
     * activity is built.
     */
    internal val uuid by lazy { intent.getStringExtra(KEY_UUID)!! }

    override fun initView() {
        val speakerController = speakerManager.getSpeakerController(uuid)
        // A null controller means the manager holds no speaker for this uuid, so nothing below can
        // run and the screen closes at once.
        if (speakerController == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }

        // The collection lives in lifecycleScope, so it is cancelled when the activity is
        // destroyed; Loading emissions change nothing on screen.
        lifecycleScope.launch {
            speakerController.getSpeakerDetailsInfo().collect {
                when(it) {
                    is SpeakerResult.Success -> {
                        showDetailsInfo(it.data)
                    }
                    is SpeakerResult.Failure -> {
                        DynaToast.show("获取数据失败，请稍候再试")
                        finish()
                    }
                    is SpeakerResult.Loading -> {
                    }
                }
            }
        }

        binding.restore.onClickWithDebounce {
            restoreSpeaker(speakerController)
        }
    }

    private fun restoreSpeaker(speakerController: SpeakerController) {
        val dialog = DynaDialogHelper.createConfirmDialog(
            "恢复出厂设置",
            "音箱将恢复到出厂默认值，您需要重新将音箱连接至WiFi网络。确定要继续吗？",
            "重置",
        ) {
            lifecycleScope.launch {
                speakerController.factoryResetSpeaker().collect {
                    // A Failure whose msg is exactly "Resetting Settings" takes the same path as
                    // Success; any other Failure only shows a toast and keeps the screen open.
                    if (it is SpeakerResult.Success || (it is SpeakerResult.Failure && it.msg == "Resetting Settings")) {
                        showLoading(true)
                        // The speaker is dropped from the manager before the two-second loading
                        // pause, so the main screen opens without it.
                        speakerManager.onSpeakerLost(uuid)
                        delay(2000)
                        hideLoading()
                        DynaToast.show("音箱重置成功")
                        MainActivity.startForSpeakerManage(this@SpeakerDetailsInformationActivity)
                        finish()
                    } else if (it is SpeakerResult.Failure) {
                        DynaToast.show("重置失败，请重试")
                    }
                }
            }
        }
        dialog.show(supportFragmentManager, "sdia")
    }

    internal fun showDetailsInfo(data: SpeakerDetailsInfoEntity) {
        // linkWithWisa true shows "WiSA"; false shows "S/PDIF".
        binding.pairInfo.setDescText(
            if (data.linkWithWisa) {
                "WiSA"
            } else {
                "S/PDIF"
            }
        )
        binding.ipInfo.setDescText(data.ip)
        binding.wifiMacInfo.setDescText(data.wifiMac)
        binding.bluetoothMacInfo.setDescText(data.bluetoothMac)
        binding.ethernetMacInfo.setDescText(data.ethernetMac)
        binding.mainIdInfo.setDescText(data.mainId)
        binding.mainVersionInfo.setDescText(data.mainVersion)
        binding.slaveIdInfo.setDescText(data.slaveId)
        binding.slaveVersionInfo.setDescText(data.slaveVersion)
    }

    override fun initData() {
    }
}
