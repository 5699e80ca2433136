/*
 * Shows one Bluetooth device paired with a speaker and lets the user disconnect it or forget it. A
 * caller opens the screen through start, which passes the speaker uuid and the device as intent
 * extras. initView looks up the speaker's controller and wires the two buttons, each of which
 * opens a confirm dialog. Confirming launches a coroutine that collects the controller's response
 * flow; success shows a toast and closes the screen, while failure shows a toast and keeps it
 * open.
 */
package com.solnodex.symphony.device.setting.bluetooth

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.databinding.ActivitySpeakerBluetoothDeviceManageBinding
import com.solnodex.symphony.speaker.manage.SpeakerBluetoothDevice
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 指定蓝牙设备的操作界面：断开或忘记蓝牙设备
 */
@AndroidEntryPoint
class SpeakerBluetoothDeviceManageActivity : Hilt_SpeakerBluetoothDeviceManageActivity<ActivitySpeakerBluetoothDeviceManageBinding>() {
    companion object {
        private const val KEY_UUID = "uuid"
        private const val KEY_DATA = "data"

        /**
         * uuid selects the controller in SpeakerManager, and data later reads deviceInfo back with
         * getParcelableExtra.
         */
        fun start(context: Context, uuid: String, deviceInfo: SpeakerBluetoothDevice) {
            val intent = Intent(context, SpeakerBluetoothDeviceManageActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            intent.putExtra(KEY_DATA, deviceInfo)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var speakerManager: SpeakerManager
    /**
     * This is lazy and first read in initView; the non-null assertion throws if the activity was
     * started without start's extras.
     */
    private val uuid by lazy { intent.getStringExtra(KEY_UUID)!! }
    /**
     * 蓝牙设备数据
     */
    private val data by lazy { intent.getParcelableExtra<SpeakerBluetoothDevice>(KEY_DATA)!! }

    override fun initData() {

    }

    override fun initView() {
        // When no controller exists for this uuid, the screen shows an error toast and finishes
        // before any view is set up.
        val controller = speakerManager.getSpeakerController(uuid)
        if (controller == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        binding.titleBar.setTitle(data.name)
        // The disconnect button appears only for a connected device, while the forget button is
        // always shown.
        binding.disconnect.visibility = if (data.isConnected) View.VISIBLE else View.GONE
        binding.disconnect.onClickWithDebounce(onClick = { view ->
            showDisconnectConfirmDialog(controller)
        })
        binding.forgot.onClickWithDebounce(onClick = block@{
            showUnpairConfirmDialog(controller)
        })
    }

    /**
     * 确定断开蓝牙连接
     */
    private fun handleDisconnect(controller: SpeakerController) {
        lifecycleScope.launch {
            // The flow may emit several responses; only success or failure states act, and any
            // other state is ignored.
            controller.disconnectBluetoothDevice(data.mac).collect { rsp ->
                if (rsp.isSuccess) {
                    DynaToast.show("断开蓝牙连接成功")
                    finish()
                } else if (rsp.isFailure) {
                    DynaToast.show("断开蓝牙连接失败")
                }
            }
        }
    }

    /**
     * 从配对列表删除指定的蓝牙设备
     */
    private fun handleUnpair(controller: SpeakerController) {
        lifecycleScope.launch {
            // This works like handleDisconnect, and the device is addressed by its mac.
            controller.unpairBluetoothDevice(data.mac).collect { rsp ->
                if (rsp.isSuccess) {
                    DynaToast.show("忘记蓝牙设备成功")
                    finish()
                } else if (rsp.isFailure) {
                    DynaToast.show("忘记蓝牙设备失败")
                }
            }
        }
    }

    /**
     * 显示断开指定蓝牙设备的确认框
     */
    private fun showDisconnectConfirmDialog(controller: SpeakerController) {
        // The dialog is shown under the tag "sbdm_d"; confirming it starts handleDisconnect.
        DynaDialogHelper.createConfirmDialog(title = "断开蓝牙连接", content = "您确定要断开与${data.name}的蓝牙连接吗？", onConfirm = {
            handleDisconnect(controller)
        }).show(supportFragmentManager, "sbdm_d")
    }

    /**
     * 显示删除指定蓝牙设备的确认框
     */
    private fun showUnpairConfirmDialog(controller: SpeakerController) {
        // The dialog uses the tag "sbdm_p", which differs from the disconnect dialog's tag.
        DynaDialogHelper.createConfirmDialog(title = "忘记蓝牙设备", content = "您确定要忘记${data.name}吗？", onConfirm = {
            handleUnpair(controller)
        }).show(supportFragmentManager, "sbdm_p")
    }
}
