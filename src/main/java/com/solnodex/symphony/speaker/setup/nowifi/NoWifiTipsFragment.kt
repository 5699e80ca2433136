/*
 * Offers to open the system Wi-Fi settings and watches the Wi-Fi state held by the view model
 * shared across the speaker setup navigation graph. It pops itself as soon as that state turns
 * true. Both the title back button and the system back key call finish().
 */
package com.solnodex.symphony.speaker.setup.nowifi

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentNoWifiTipsBinding
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NoWifiTipsFragment : Hilt_NoWifiTipsFragment<FragmentNoWifiTipsBinding>() {

    private var backCallback: OnBackPressedCallback? = null

    /**
     * The back callback is added here and removed in onPause, so it is registered only while the
     * fragment is resumed and is not left behind once paused.
     */
    override fun onResume() {
        super.onResume()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressed = ::onBackPressedCallback)
    }

    override fun onPause() {
        backCallback?.remove()
        backCallback = null
        super.onPause()
    }

    private fun onBackPressedCallback(callback: OnBackPressedCallback) {
        goMainActivity()
    }

    private fun goMainActivity() {
        finish()
    }

    private val findViewModel by hiltNavGraphViewModels<SpeakerFindingViewModel>(R.id.speaker_setup_navigation)

    override fun initData() {

    }

    override fun initView(binding: FragmentNoWifiTipsBinding) {
        binding.goSetting.onClickWithDebounce(onClick = ::onOpenWifiSettingsClick)
        binding.titleBar.setBackClick(::onBackClick)

        findViewModel.wifiState.observe(viewLifecycleOwner, ::onWifiStateChanged)
    }

    private fun onOpenWifiSettingsClick(view: View) {
        // Starting the settings screen can throw if no activity handles the intent, so the failure
        // is shown as a toast instead.
        try {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: Exception) {
            DynaToast.show("打开Wifi设置页面失败，请手动操作")
        }
    }

    private fun onWifiStateChanged(it: Boolean) {
        if (it) findNavController().popBackStack()
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
