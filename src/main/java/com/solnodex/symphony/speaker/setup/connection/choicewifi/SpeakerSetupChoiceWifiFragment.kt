/*
 * Lets the user pick the Wi-Fi network a speaker should join during setup. On start and on rescan,
 * it requests fine location permission and then asks the search view model for one scan. Scan
 * results arrive through LiveData, are merged into one row per SSID across the 2.4 GHz and 5 GHz
 * bands, and are listed strongest first. Tapping a row opens a password or confirm dialog. Either
 * dialog then navigates to the connection screen with the gateway speaker held by the
 * nav-graph-scoped view model. Close, system back and a lost gateway speaker each pop back to an
 * earlier setup screen.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.network.WifiUtils
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentSpeakerSetupChoiceWifiBinding
import com.solnodex.symphony.databinding.ItemWifiBinding
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel
import com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max

@AndroidEntryPoint
class SpeakerSetupChoiceWifiFragment : Hilt_SpeakerSetupChoiceWifiFragment<FragmentSpeakerSetupChoiceWifiBinding>() {


    //通过connectSpeakerWifiViewModel获取当前正在配置的speaker
    private val connectSpeakerWifiViewModel by hiltNavGraphViewModels<ConnectSpeakerWifiViewModel>(R.id.connectSpeakerWifiFragment)
    /**
     * Scoped to this fragment alone, unlike the connect view model, which is shared across the
     * connectSpeakerWifiFragment nav graph.
     */
    private val searchWifiViewModel by viewModels<SearchSpeakerWifiViewModel>()


    /**
     * Each row is a merged WifiListEntity. A click passes on sourceEntity, which is the first scan
     * entry seen for that SSID, not necessarily the strongest one.
     */
    private val adapter: SimpleBindingAdapter<ItemWifiBinding, WifiListEntity> =
        SimpleBindingAdapter(
            ItemWifiBinding::class.java,
            emptyList(),
            null,
            null
        ) { binding, data, position ->
            binding.name.text = data.ssid
            binding.lock.isVisible = data.isEncrypted
            // The first row has no divider above it.
            binding.divider.isVisible = position > 0
            // A network seen on both bands gets the generic icon. A single-band network gets the
            // icon for its band.
            if (data.has5G && data.has24G) {
                binding.icon.setImageResource(R.drawable.ic_wifi_with_level)
            } else if (data.has24G) {
                binding.icon.setImageResource(R.drawable.ic_wifi_24g_with_level)
            } else if (data.has5G) {
                binding.icon.setImageResource(R.drawable.ic_wifi_5g_with_level)
            } else {
                binding.icon.setImageResource(R.drawable.ic_wifi_with_level)
            }
            // Selects the drawable frame that shows signal strength.
            binding.icon.setImageLevel(data.wifiShowLevel)
            binding.root.onClickWithDebounce {
                connectToWifi(data.sourceEntity)
            }
        }


    //连接到wifi
    private fun connectToWifi(entity: FoundWifiEntity) {
        // Encrypted networks ask for a password, and the dialog calls handleConnectToWifi with it.
        // Open networks only confirm and pass a null password.
        val dialog = if (entity.isEncrypted) {
            InputPasswordDialog(entity, this::handleConnectToWifi)
        } else {
            DynaDialogHelper.createConfirmDialog(
                title = "确定连接\"${entity.getShortName()}\"?",
                onConfirm = { connectToWifiWithoutPassword(entity) })
        }
        dialog.show(childFragmentManager, "InputPasswordDialog")
    }

    //不需要密码的时候执行
    private fun connectToWifiWithoutPassword(entity: FoundWifiEntity) {
        this.handleConnectToWifi(entity, null)
    }

    private fun handleConnectToWifi(foundWifiEntity: FoundWifiEntity, password: String?) {
        // The gateway speaker must already be known. If it is not, the user gets a toast and the
        // screen does not navigate.
        val currentGatewaySpeaker =
            connectSpeakerWifiViewModel.currentGatewaySpeakerLivaData.value ?: return DynaToast.show(
                "连接音箱失败，请连接至音箱WiFi后重试"
            )
        val action = SpeakerSetupChoiceWifiFragmentDirections.actionToSpeakerSetupConnectionFragment(
            currentGatewaySpeaker,
            foundWifiEntity,
            password
        )
        findNavController().navigate(action)
    }

    private fun onCurrentGatewaySpeakerChanged(speaker: Speaker?) {
        // Losing the gateway speaker returns to connectSpeakerWifiFragment and keeps it on the
        // stack, so the user can reconnect to the speaker's own Wi-Fi.
        if (speaker == null) {
            findNavController().popBackStack(R.id.connectSpeakerWifiFragment, inclusive = false)
        }
    }


    //定位权限的回调
    private fun onLocationPermissionResult(result: PermissionResult) {
        result.also {
            // The permission is granted only when nothing is left in denied.
            if (it.denied.isEmpty()) {
                //申请成功后，扫描所有的wifi
                searchWifiViewModel.startOnceScanWifi()
            } else { //permission denied
                val activity = requireActivity()
                // A permanent denial cannot be asked for again, so it sends the user to system
                // settings. An ordinary denial leaves this screen.
                if (SymphonyPermissions.isPermanentlyDenied(activity, it.denied)) {
                    DynaToast.show("请手动授予精确定位权限")
                    //如果用户已始终拒绝申请的权限，请跳转到应用系统设置页面
                    SymphonyPermissions.startSettingsActivity(activity, it.denied)
                } else {
                    DynaToast.show("获取定位权限失败")
                    findNavController().popBackStack()
                }
            }
        }
    }

    private fun onWifiScanResult(list: List<FoundWifiEntity>?) {
        DynaLog.i("on wifi scan result $list")
        // A null value means no scan has delivered results yet, so the list is left unchanged.
        if (list == null) return
        showSearchResult(list)
    }

    private fun onSystemBackPressed(callback: OnBackPressedCallback) {
        // Skips any intermediate screens and returns to searchSpeakerWifiFragment, the same target
        // as the close button.
        findNavController().popBackStack(R.id.searchSpeakerWifiFragment, inclusive = false)
    }

    private fun onRescanClick(view: View) {
        scanWifi()
    }

    private fun onCloseClick(view: View) {
        findNavController().popBackStack(R.id.searchSpeakerWifiFragment, inclusive = false)
    }

    //扫描附近的所有可见的Wifi
    private fun scanWifi() {
        SymphonyPermissions.request(
            this, listOf(SymphonyPermission.LocationFine)
        ) {
            this.onLocationPermissionResult(it)
        }
    }

    private fun showSearchResult(list: List<FoundWifiEntity>) {
        // Keyed by the untrimmed SSID, so names that differ only in surrounding spaces stay
        // separate rows.
        val resultMap = hashMapOf<String, WifiListEntity>()

        // Blank SSIDs and frequencies outside both bands are dropped, so every kept row has at
        // least one band flag.
        list.filter {
            it.name.trim().isNotEmpty() && (WifiUtils.is24GHz(it.frequency) || WifiUtils.is5GHz(it.frequency))
        }.forEach {
            val key = it.name
            // The first entry for an SSID fixes its encryption type, source entity and starting
            // level. Later entries only add band flags and raise the level. For example, "Home" at
            // 2.4 GHz with level -70 and at 5 GHz with level -55 becomes one row with both flags
            // and level -55.
            val wifiListEntity = resultMap[it.name] ?: WifiListEntity(
                ssid = it.name, encryptionType = it.encryptionType, sourceEntity = it, it.level
            )
            if (WifiUtils.is24GHz(it.frequency)) {
                wifiListEntity.has24G = true
            } else if (WifiUtils.is5GHz(it.frequency)) {
                wifiListEntity.has5G = true
            }
            wifiListEntity.level = max(wifiListEntity.level, it.level)
            resultMap[key] = wifiListEntity
        }

        // Strongest first. Rows with equal levels follow HashMap order, which is not defined.
        val listResult = resultMap.values.sortedByDescending { it.level }
        adapter.setData(listResult)
    }


    /**
     * The first scan goes through the permission request, so nothing is scanned until the user
     * grants location access.
     */
    override fun initData() {
        //扫描WIFI
        scanWifi()
    }

    override fun initView(binding: FragmentSpeakerSetupChoiceWifiBinding) {
        val layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        binding.titleBar.setCloseClick { view -> this.onCloseClick(view) }
        binding.research.onClickWithDebounce { view -> this.onRescanClick(view) }

        // Both observers are tied to the view lifecycle and stop when the view is destroyed.
        connectSpeakerWifiViewModel.currentGatewaySpeakerLivaData.observe(
            viewLifecycleOwner, Observer { this.onCurrentGatewaySpeakerChanged(it) }
        )
        searchWifiViewModel.allWifiLiveData.observe(
            viewLifecycleOwner, Observer { this.onWifiScanResult(it) })

        // The back callback is also tied to the view lifecycle, so it is removed along with the
        // view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            onSystemBackPressed(this)
        }
    }
}
