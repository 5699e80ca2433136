/*
 * Guides the user to join the phone to a speaker's Wi-Fi network named in the navigation
 * arguments, then reacts to connection state from a shared view model. initView fills in the
 * network name and tip, wires the close and connect buttons, observes the gateway speaker and the
 * connect state, and only then asks the view model to recheck the connection. Connect attempts one
 * in-app switch and otherwise opens the system Wi-Fi settings. State updates drive the loading
 * display, navigation to Wi-Fi choice or first-time setup, and error toasts.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentConnectSpeakerWifiBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConnectSpeakerWifiFragment :
    Hilt_ConnectSpeakerWifiFragment<FragmentConnectSpeakerWifiBinding>() {

    private val args by navArgs<ConnectSpeakerWifiFragmentArgs>()
    /**
     * Scoped to the navigation graph with id connectSpeakerWifiFragment, so the view model
     * outlives this view while that graph stays on the back stack.
     */
    val viewModel by hiltNavGraphViewModels<ConnectSpeakerWifiViewModel>(R.id.connectSpeakerWifiFragment)
    @Inject
    lateinit var speakerManager: SpeakerManager
    /**
     * Limits the in-app connectToWifi call to the first click per fragment instance; later clicks
     * go straight to the settings screen.
     */
    private var autoRequested = false


    override fun initData() {
    }

    override fun initView(binding: FragmentConnectSpeakerWifiBinding) {
        val info = args.info
        val wifiName = info.name

        binding.targetWifiName.text = wifiName
        val tips = "请将手机Wi-Fi连接到“${wifiName}”后，再返回APP继续操作。"
        binding.tipsText.text = tips

        binding.titleBar.setCloseClick { onCloseClick(it) }

        binding.connectText.onClickWithDebounce { onConnectWifiClick(it) }

        viewModel.currentGatewaySpeakerLivaData.observe(viewLifecycleOwner) {
            onGatewaySpeakerChanged(it)
        }

        viewModel.connectSpeakerWifiState.observe(viewLifecycleOwner) { onStateChanged(it) }

        // Runs after both observers are registered, so the state it produces reaches
        // onStateChanged.
        viewModel.recheckConnectStatus()
    }

    private fun onCloseClick(v: View) {
        // Non-inclusive pop: the search screen stays and becomes current.
        findNavController().popBackStack(R.id.searchSpeakerWifiFragment, false)
    }

    private fun onConnectWifiClick(v: View) {
        var connected = false
        if (!autoRequested) {
            autoRequested = true
            connected = viewModel.connectToWifi(args.info)
        }
        // Fall back to the system Wi-Fi settings when the app did not switch networks itself
        if (!connected) {
            try {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } catch (e: Exception) {
                DynaToast.show("打开Wifi设置页面失败，请手动操作")
            }
        }
    }

    private fun onStateChanged(state: ConnectSpeakerWifiState) {
        // Each non-null field is handled on its own, so one state can show loading, navigate and
        // toast in that order.
        state.loading?.let {
            setLoadingStatus(it)
        }
        state.jumpTarget?.let { target ->
            try {
                when (target) {
                    ConnectSpeakerWifiState.JumpToSelectWifi -> {
                        findNavController().navigate(
                            ConnectSpeakerWifiFragmentDirections.toChoiceWifiFragment()
                        )
                    }
                    is ConnectSpeakerWifiState.JumpToSelectRegion -> {
                        findNavController().navigate(
                            ConnectSpeakerWifiFragmentDirections.toFirstTimeSetupFragment(
                                target.speaker
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        state.errorMessage?.let {
            DynaToast.show(it)
        }
    }

    private fun onGatewaySpeakerChanged(speaker: Speaker?) {
        viewLifecycleScope.launch {
            // A null speaker ends the coroutine without querying the regulatory domain.
            viewModel.getWifiRegulatoryDomain(speaker ?: return@launch)
        }
    }
}
