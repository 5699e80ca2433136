/*
 * Shows the settings screen for one speaker, whose uuid arrives as an intent extra written by
 * start. initView looks up that speaker's SpeakerController once, then collects its flows (image,
 * name, sound balance, network, primary side, soft standby) in lifecycleScope to keep the rows
 * current. It also wires each row's debounced click to a dialog or to another settings activity,
 * passing the same uuid along. Soft standby works in a loop: a tap sends a request to the
 * controller, and the switch only changes when the controller's softStandby flow emits the new
 * value.
 */
package com.solnodex.symphony.device.setting

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityCodiSettingBinding
import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothSettingActivity
import com.solnodex.symphony.device.setting.fwupdate.CheckFirmwareUpdateActivity
import com.solnodex.symphony.device.setting.selectprimary.SpeakerSelectPrimarySettingActivity
import com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsInformationActivity
import com.solnodex.symphony.device.setting.wisa.WisaSettingActivity
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerNetworkStatus
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CodiSettingActivity : Hilt_CodiSettingActivity<ActivityCodiSettingBinding>() {
    @Inject lateinit var speakerManager: SpeakerManager

    /**
     * Read on first access only, so the intent must already carry the extra by then; if the extra
     * is missing, the !! in readUuidFromIntent throws.
     */
    private val uuid: String by lazy { readUuidFromIntent() }

    override fun initView() {
        // If the manager knows no controller for this uuid, the method returns early: no flows are
        // collected and no click listeners are set, so the screen stays static.
        val speakerController = speakerManager.getSpeakerController(uuid) ?: return

        // Every collector below runs in lifecycleScope, so each one keeps updating its row until
        // the activity is destroyed.
        speakerController.speakerImageRes
            .onEach { binding.image.setImageResourceDebounce(it) }
            .launchIn(lifecycleScope)

        lifecycleScope.launch {
            speakerController.speakerName.collect { binding.name.setText(it) }
        }

        lifecycleScope.launch {
            speakerController.soundBalance.collect {
                // Only values 0, 1 and 2 get a label; any other value, for example 5, shows an
                // empty description.
                val text = when (it) {
                    0 -> "明亮"
                    1 -> "中性"
                    2 -> "低沉"
                    else -> ""
                }
                binding.soundBalance.setDescText(text)
            }
        }

        lifecycleScope.launch {
            speakerController.networkStatus.collect { updateNetworkStatus(it) }
        }

        lifecycleScope.launch {
            speakerController.mainSpeakerIsLeft.collect {
                // true means the main speaker is on the left, so it picks the first label; false
                // picks the second.
                val primarySpeaker = if (it) "左" else "右"
                binding.primarySpeaker.setDescText(primarySpeaker)
            }
        }

        binding.run {
            name.onClickWithDebounce { onChangeNameClicked(speakerController, it) }
            changeNick.onClickWithDebounce { onSpeakerNameClicked(speakerController, it) }
            moreSpeakerInfo.onClickWithDebounce { onSpeakerDetailsClicked(it) }
            wifiInfo.onClickWithDebounce { onWifiClicked(speakerController, it) }
            bluetoothInfo.onClickWithDebounce { onBluetoothClicked(it) }
            primarySpeaker.onClickWithDebounce { onSelectPrimaryClicked(it) }
            soundBalance.onClickWithDebounce { openSoundBalance(it) }
            spaceAdaption.onClickWithDebounce { openRoomAdaption(it) }
            quickStartup.onClickWithDebounce { onSoftStandbyClicked(speakerController, it) }
            // Returning true from the touch listener consumes the events, so the switch never
            // toggles itself; it only moves when softStandby emits.
            softStandbySwitch.setOnTouchListener{ v, event -> onSoftStandbyTouched(speakerController,v,event) }
            // The first state is applied at maximum speed, later changes at normal speed
            softStandbySwitch.setSpeed(Int.MAX_VALUE)

            // setChecked runs before setSpeed(20), so the first emission animates at Int.MAX_VALUE
            // and every later one at 20.
            speakerController.softStandby.onEach {
                softStandbySwitch.setChecked(it)
                binding.softStandbySwitch.setSpeed(20)
            }.launchIn(lifecycleScope)

            wisa.onClickWithDebounce { onWisaClicked(it) }
            fwUpdate.onClickWithDebounce { onFirmwareUpdateClicked(it) }
        }
    }

    override fun initData() {
    }

    private fun showChangeNameDialog(speakerController: SpeakerController) {
        ChangeSpeakerNameDialog(speakerController)
            .show(supportFragmentManager, "ChangeSpeakerNameDialog")
    }

    /**
     * The Ethernet and fallback branches hide the arrow and the icon; only Wi-Fi shows them.
     */
    private fun updateNetworkStatus(status: SpeakerNetworkStatus) {
        when (status) {
            is SpeakerNetworkStatus.Ethernet -> {
                binding.wifiInfo.setArrowVisible(false)
                binding.wifiInfo.setDescText("以太网")
                binding.wifiInfo.descIcon.visibility = View.GONE
            }
            is SpeakerNetworkStatus.Wifi -> {
                binding.wifiInfo.setArrowVisible(true)
                binding.wifiInfo.setDescText(status.ssid)
                binding.wifiInfo.descIcon.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_wifi_with_level)
                    // The icon is a level drawable, and signalLevel picks which of its images is
                    // shown.
                    setImageLevel(status.signalLevel)
                }
            }
            else -> {
                binding.wifiInfo.setArrowVisible(false)
                binding.wifiInfo.setDescText("")
                binding.wifiInfo.descIcon.visibility = View.GONE
            }
        }
    }

    private fun readUuidFromIntent(): String {
        return intent.getStringExtra(KEY_UUID)!!
    }

    private fun onChangeNameClicked(speakerController: SpeakerController, view: View) {
        showChangeNameDialog(speakerController)
    }

    private fun onSpeakerDetailsClicked(view: View) {
        SpeakerDetailsInformationActivity.start(this, uuid)
    }

    private fun onWifiClicked(speakerController: SpeakerController, view: View) {
        // Reads the current value instead of collecting, so a tap while the speaker is on Ethernet
        // or has no network does nothing.
        if (speakerController.networkStatus.value is SpeakerNetworkStatus.Wifi) {
            WifiSettingActivity.start(this, uuid)
        }
    }

    private fun onSpeakerNameClicked(speakerController: SpeakerController, view: View) {
        showChangeNameDialog(speakerController)
    }

    private fun onWisaClicked(view: View) {
        WisaSettingActivity.start(this, uuid)
    }

    private fun onSelectPrimaryClicked(view: View) {
        SpeakerSelectPrimarySettingActivity.start(this, uuid)
    }

    private fun openRoomAdaption(view: View) {
        RoomAdaptionSettingActivity.start(this, uuid)
    }

    private fun onSoftStandbyClicked(speakerController: SpeakerController, v: View) {
        lifecycleScope.launch {
            // Sends the opposite of the switch's current checked state, for example checked true
            // requests false; collect() is what actually runs the returned flow.
            speakerController.setSoftStandby(!binding.softStandbySwitch.isChecked).collect()
        }
    }

    private fun onSoftStandbyTouched(speakerController: SpeakerController, v: View, motionEvent: MotionEvent): Boolean {
        // Only ACTION_UP sends the request, so a single touch gesture makes one toggle request
        // rather than one per move event.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            lifecycleScope.launch {
                speakerController.setSoftStandby(!binding.softStandbySwitch.isChecked).collect()
            }
        }
        return true
    }

    private fun onFirmwareUpdateClicked(view: View) {
        CheckFirmwareUpdateActivity.start(this, uuid)
    }

    private fun onBluetoothClicked(view: View) {
        SpeakerBluetoothSettingActivity.start(this, uuid)
    }

    private fun openSoundBalance(view: View) {
        SoundBalanceSettingActivity.start(this, uuid)
    }

    companion object {
        /**
         * Used both to write the extra in start and to read it in readUuidFromIntent, so the two
         * must stay the same key.
         */
        private const val KEY_UUID = "kuuuu"

        /**
         * Every settings screen opened from here is given the same uuid, so they all act on the
         * same speaker.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, CodiSettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }
}
