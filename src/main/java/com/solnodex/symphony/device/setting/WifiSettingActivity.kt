/*
 * Shows a speaker's current Wi-Fi network and lets the user make the speaker forget it. initView
 * finds the speaker's controller by the uuid given to start, or shows a toast and closes if none
 * exists. It then collects the controller's network status, and each Wifi status refreshes the
 * network name, signal icon, lock icon and forget button. Confirming the dialog runs the forget
 * request; on success the speaker is dropped from the manager and the app opens speaker management
 * in MainActivity.
 */
package com.solnodex.symphony.device.setting

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.databinding.ActivityWifiSettingBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerNetworkStatus
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WifiSettingActivity : Hilt_WifiSettingActivity<ActivityWifiSettingBinding>() {

    /**
     * Read lazily on first use; the extra must be present, because readUuidExtra asserts it is
     * non-null.
     */
    private val uuid by lazy { readUuidExtra() }

    @Inject
    lateinit var speakerManager: SpeakerManager

    companion object {
        private const val KEY_UUID = "uuuu"

        fun start(context: Context, uuid: String) {
            val intent = Intent(context, WifiSettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun initView() {
        // The return inside run leaves initView early, so no status collection starts for an
        // unknown uuid.
        val speakerController = speakerManager.getSpeakerController(uuid) ?: kotlin.run {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        lifecycleScope.launch {
            // Statuses other than Wifi change nothing, so the last Wifi details stay on screen.
            speakerController.networkStatus.collect { status ->
                if (status is SpeakerNetworkStatus.Wifi) {
                    updateWirelessStatus(status.ssid, status.signalLevel, status.isEncrypted, speakerController)
                }
            }
        }


    }

    private fun readUuidExtra(): String {
        return intent.getStringExtra(KEY_UUID)!!
    }


    /**
     * 忽略当前网络
     */
    private fun launchForgotWifi(speakerController: SpeakerController) {
        lifecycleScope.launch {
            speakerController.forgotWifi().collect { result ->
                if (result.isSuccess) {
                    showLoading(true)
                    // Removes the speaker under this uuid, then keeps the loading indicator up for
                    // one second before the toast and navigation.
                    speakerManager.onSpeakerLost(uuid)
                    delay(1000)
                    hideLoading()
                    DynaToast.show("网络重置成功")
                    MainActivity.startForSpeakerManage(this@WifiSettingActivity)
                    finish()
                }
                if (result.isFailure) {
                    DynaToast.show("重置失败，请重试")
                }
            }
        }
    }

    private fun showForgotWifiDialog(speakerController: SpeakerController) {
        DynaDialogHelper.createConfirmDialog(
            "忽略当前网络",
            "您的音箱将在App中不再可见，若想再次控制它，您需要将它与您的移动设备连接同一个Wi-Fi网络",
        ) {
            launchForgotWifi(speakerController)
        }.show(supportFragmentManager, "confirmForgotWifi")
    }


    fun updateWirelessStatus(ssid: String, signalLevel: Int, isEncrypted: Boolean, speakerController: SpeakerController) {

        binding.wifiInfoContainer.isVisible = true
        binding.forgotWifi.isVisible = true

        binding.wifiName.text = ssid
        // The level goes straight to the drawable, so the image shown depends on that drawable's
        // level ranges.
        binding.wifiIcon.setImageLevel(signalLevel)

        binding.wifiLock.isVisible = isEncrypted

        // The listener is set again on every update, so it always uses the latest controller.
        binding.forgotWifi.onClickWithDebounce {
            showForgotWifiDialog(speakerController)
        }
    }
}
