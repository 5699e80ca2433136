/*
 * Shows one speaker's firmware state, picked by the uuid passed through start, and lets the user
 * begin an update. initView looks up the SpeakerController, collects its image and version flows
 * into the views in lifecycleScope, shows any cached new-version result, and starts a check that
 * repeats after each failure. A successful startFwUpdate reports the speaker lost to
 * SpeakerManager and then opens FirmwareUpdateStartActivity.
 */
package com.solnodex.symphony.device.setting.fwupdate

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.databinding.ActivityCheckFirmwareUpdateBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 检查固件更新
 */
@AndroidEntryPoint
class CheckFirmwareUpdateActivity : Hilt_CheckFirmwareUpdateActivity<ActivityCheckFirmwareUpdateBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * Read lazily from the launching intent; the !! throws if the activity was started without
     * this extra, so open the screen through start.
     */
    private val uuid: String by lazy {
        intent.getStringExtra(KEY_UUID)!!
    }

    companion object {
        private const val KEY_UUID = "cfuauuid"

        /**
         * Puts uuid under KEY_UUID, where the lazy uuid property reads it back.
         */
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, CheckFirmwareUpdateActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        val speakerController = speakerManager.getSpeakerController(uuid)
        // An unknown uuid yields no controller, so the screen shows an error toast and closes
        // before any flow is collected.
        if (speakerController == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }

        speakerController.speakerImageRes.onEach { imageRes ->
            binding.speakerImage.setImageResourceDebounce(imageRes)
        }.launchIn(lifecycleScope)

        // Shows the last known new-version result at once, if one is held, before the fresh check
        // below replaces it.
        speakerController.fwNewVersionState.value?.run { showFwUpdate(this) }
        // 检查更新
        checkFwUpdate(speakerController)

        speakerController.mainFwVersion.onEach {
            with(binding) {
                currentVersion.text = "当前版本 $it"
                // INVISIBLE rather than GONE keeps the label's space while the version string is
                // still empty.
                currentVersion.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }.launchIn(lifecycleScope)

        binding.update.onClickWithDebounce {
            speakerController.startFwUpdate().onEach {
                if (it.isSuccess) {
                    // Only a successful start marks the speaker as lost, passing true, and then
                    // moves on to the update screen; a failed start leaves this screen unchanged.
                    speakerManager.onSpeakerLost(uuid, true)
                    showUpdating()
                }
            }.launchIn(lifecycleScope)
        }
    }

    override fun initData() {
    }

    private fun checkFwUpdate(speakerController: SpeakerController) {
        // Loading results are dropped, so only a final Success or Failure drives the UI.
        speakerController.checkFwUpdate().filter {
            it !is SpeakerResult.Loading
        }.onEach {
            when (it) {
                is SpeakerResult.Success -> {
                    DynaLog.d("检查更新结果： ${it.successData}")
                    showFwUpdate(it.successData)
                }

                is SpeakerResult.Failure -> {
                    // A failure whose message says the updater is already working waits 3 seconds,
                    // and any other failure waits 1 second. Either way this method is then called
                    // again, which starts a new check flow, so checks repeat until a success
                    // arrives or the activity's scope ends.
                    if (it.msg.contains("Firmware updater is working")) {
                        delay(3000)
                    } else {
                        delay(1000)
                    }
                    checkFwUpdate(speakerController)
                }

                else -> Unit
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * A null entity means there is no newer firmware, so the status says the speaker is up to date
     * and the update button is hidden. Otherwise the new version is shown along with the button.
     */
    private fun showFwUpdate(entity: SpeakerCheckFwUpdateEntity?) {
        if (entity == null) {
            binding.updateStatus.text = "当前已是最新版本"
            binding.update.visibility = View.GONE
        } else {
            binding.updateStatus.text = "发现新版本 ${entity.version}"
            binding.update.visibility = View.VISIBLE
        }
    }

    private fun showUpdating() {
        val intent = Intent(this, FirmwareUpdateStartActivity::class.java)
        startActivity(intent)
    }
}
