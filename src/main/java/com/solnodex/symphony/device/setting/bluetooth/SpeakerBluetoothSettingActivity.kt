/*
 * Shows the Bluetooth state of the speaker identified by the "uuid" extra, using the controller
 * that SpeakerManager returns for it. initView starts a sync, then mirrors the controller's
 * bluetoothEnable flow into the pairing switch and its bluetoothDevices flow into two lists:
 * connected devices, and paired devices that are not connected. Tapping a row opens
 * SpeakerBluetoothDeviceManageActivity with the same uuid. Releasing the switch or clicking its
 * container asks the controller to toggle discoverable status. The screen must be opened through
 * start, because reading the uuid fails when the extra is absent.
 */
package com.solnodex.symphony.device.setting.bluetooth

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.databinding.ActivitySpeakerBluetoothSettingBinding
import com.solnodex.symphony.databinding.ItemSpeakerBluetoothDeviceBinding
import com.solnodex.symphony.speaker.manage.SpeakerBluetoothDevice
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SpeakerBluetoothSettingActivity :
    Hilt_SpeakerBluetoothSettingActivity<ActivitySpeakerBluetoothSettingBinding>() {
    /**
     * Row counts read by the adapter binders to hide the divider on the last row; both are
     * assigned just before setData.
     */
    private var connectedAdapterSize = 0
    private var pairedAdapterSize = 0

    @Inject
    lateinit var speakerManager: SpeakerManager

    private val uuid: String by lazy { readUuidExtra() }

    /**
     * The divider shows only when pos is below size minus one, so with 3 rows positions 0 and 1
     * get a divider and position 2 does not.
     */
    private val pairedAdapter: SimpleBindingAdapter<ItemSpeakerBluetoothDeviceBinding, SpeakerBluetoothDevice> =
        SimpleBindingAdapter(ItemSpeakerBluetoothDeviceBinding::class.java, emptyList(), null, null) {
            binding, item, pos ->
            binding.title.text = item.name
            binding.status.text = "已配对"
            if (pos < pairedAdapterSize - 1) {
                binding.dividerView.visibility = View.VISIBLE
            } else {
                binding.dividerView.visibility = View.GONE
            }
            binding.root.onClickWithDebounce {
                onPairedDeviceClick(item)
            }
        }

    private val connectedAdapter: SimpleBindingAdapter<ItemSpeakerBluetoothDeviceBinding, SpeakerBluetoothDevice> =
        SimpleBindingAdapter(ItemSpeakerBluetoothDeviceBinding::class.java, emptyList(), null, null) {
            binding, item, pos ->
            binding.title.text = item.name
            binding.status.text = "已连接"
            if (pos < connectedAdapterSize - 1) {
                binding.dividerView.visibility = View.VISIBLE
            } else {
                binding.dividerView.visibility = View.GONE
            }
            binding.root.onClickWithDebounce {
                onConnectedDeviceClick(item)
            }
        }

    override fun initData() {

    }

    override fun initView() {
        // With no controller for this uuid, the screen shows a toast and finishes, and the return
        // skips every listener and collector below.
        val controller = speakerManager.getSpeakerController (uuid)
            ?: let {
                DynaToast.show("数据错误，请稍候再试")
                finish()
                return
            }
        lifecycleScope.launch {
            controller.syncBluetoothChangeEvent()
        }
        // The first bluetoothEnable emission is applied while speed is Int.MAX_VALUE, and each
        // emission then sets it to 20, so later changes use that value.
        binding.bluetoothPairSwitch.speed = Int.MAX_VALUE
        controller.bluetoothEnable.onEach {
            enable ->
            binding.bluetoothPairSwitch.isChecked = enable
            binding.bluetoothPairSwitch.speed = 20
        }.launchIn(lifecycleScope)

        // The listener returns false, so the switch still gets the event for its own handling.
        binding.bluetoothPairSwitch.setOnTouchListener { view, event ->
            onDiscoverableTouch(controller, view, event)
        }

        binding.pairSwitchContainer.onClickWithDebounce {
            onDiscoverableButtonClick(controller, it)
        }

        // Each emission splits the whole list. A device that is both paired and connected appears
        // only in the connected list.
        controller.bluetoothDevices.onEach {
            devices ->
            val connectedDevices = devices.filter { it.isConnected }
            binding.connectedContainer.visibility = if (connectedDevices.isNotEmpty()) View.VISIBLE else View.GONE
            // The size is set before setData so rows bound during the update compare against the
            // new count.
            connectedAdapterSize = connectedDevices.size
            connectedAdapter.setData(connectedDevices)

            val pairedDevices = devices.filter { it.isPaired && !it.isConnected }
            binding.pairedContainer.visibility = if (pairedDevices.isNotEmpty()) View.VISIBLE else View.GONE
            pairedAdapterSize = pairedDevices.size
            pairedAdapter.setData(pairedDevices)

        }.launchIn(lifecycleScope)

        binding.connectedRecyclerView.adapter = connectedAdapter
        binding.pairedRecyclerView.adapter = pairedAdapter
    }

    private fun onPairedDeviceClick(item: SpeakerBluetoothDevice) {
        SpeakerBluetoothDeviceManageActivity.start(this, uuid, item)
    }

    private fun onConnectedDeviceClick(item: SpeakerBluetoothDevice) {
        SpeakerBluetoothDeviceManageActivity.start(this, uuid, item)
    }

    private fun onDiscoverableTouch(controller: SpeakerController, view: View?, event: MotionEvent): Boolean {
        // A cancelled gesture also sends a toggle, just like a release.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            lifecycleScope.launch {
                // collect with no action only runs the returned flow, inside lifecycleScope, so it
                // is cancelled with the activity.
                controller.toggleBluetoothDiscoverableStatus().collect()
            }
        }
        return false
    }

    private fun onDiscoverableButtonClick(controller: SpeakerController, view: View) {
        lifecycleScope.launch {
            controller.toggleBluetoothDiscoverableStatus().collect()
        }
    }

    /**
     * The !! throws when the extra is missing. The lazy uuid first reads it in initView.
     */
    private fun readUuidExtra(): String = intent.getStringExtra(KEY_UUID)!!

    companion object {
        private const val KEY_UUID = "uuid"
        /**
         * Puts the speaker uuid under KEY_UUID, which readUuidExtra requires.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, SpeakerBluetoothSettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }
}
