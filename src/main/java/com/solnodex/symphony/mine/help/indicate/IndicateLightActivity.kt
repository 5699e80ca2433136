/*
 * Shows a vertical list of LED indicator states, one row per IndicateLightBean pairing an image
 * resource with a localized description. initView fills eleven beans in display order, sets up the
 * RecyclerView's layout manager and adapter, hands the list to the adapter through setData, and
 * adds a divider decoration. initData has nothing to load. The three minibar methods pass straight
 * to the MinibarContainer defaults.
 */
package com.solnodex.symphony.mine.help.indicate

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityIndicateLightBinding
import com.solnodex.symphony.databinding.IndicateGuideLayoutItemBinding
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class IndicateLightActivity : Hilt_IndicateLightActivity<ActivityIndicateLightBinding>(),
    MinibarContainer {
    /**
     * The type argument must be IndicateGuideLayoutItemBinding, because IndicatorAdapter inflates
     * rows through this class and then casts each row binding to that same class when binding
     * data.
     */
    private val adapter = IndicatorAdapter<IndicateGuideLayoutItemBinding, ViewBinding>(
        IndicateGuideLayoutItemBinding::class.java
    )
    /**
     * setData stores this list object as it is, so the adapter and the activity read the same
     * list; changes made later only appear after the adapter is notified.
     */
    private val indicateLightList: MutableList<IndicateLightBean> = mutableListOf()
    /**
     * Each add appends one row in the order shown, and getText(...).toString() drops any styling
     * in the string resource. initView only appends, so a second call would add another eleven
     * rows.
     */
    override fun initView() {
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_led_img_standby,
                resources.getText(R.string.ledIndicator_standbyInfo).toString(),
                false
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_led_img_powerup,
                resources.getText(R.string.ledIndicator_powerUpInfo).toString(),
                false
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_led_img_playing,
                resources.getText(R.string.ledIndicator_playingInfo).toString(),
                false
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_connected_to_wifi_led_breathing_white_05hz_realistic,
                resources.getText(R.string.ledIndicator_connectedToWiFiInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_no_wifi_connection_led_breathing_yellow_05hz_realistic,
                resources.getText(R.string.ledIndicator_noWiFiConnectionInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_wifi_discovery_led_flashing_white_realistic,
                resources.getText(R.string.ledIndicator_wiFiDiscoveryInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_reset_led_flashing_white_4hz_realistic,
                resources.getText(R.string.ledIndicator_resetInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_bluetooth_discovery_led_flashing_blue_realistic,
                resources.getText(R.string.ledIndicator_bluetoothDiscoveryInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_led_img_intalling_firmware,
                resources.getText(R.string.ledIndicator_installingFirmwareInfo).toString(),
                false
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_connection_drop_out_led_flashing_orange_realistic,
                resources.getText(R.string.ledIndicator_connectionDropOutInfo).toString(),
                true
            )
        )
        indicateLightList.add(
            IndicateLightBean(
                R.mipmap.indicate_error_led_flashing_red_4hz_realistic,
                resources.getText(R.string.ledIndicator_errorInfo).toString(),
                true
            )
        )
        // A vertical, non-reversed LinearLayoutManager stacks the rows top to bottom in list
        // order.
        binding.indicatorRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.indicatorRecyclerView.adapter = adapter
        // The adapter is attached before setData, so the notifyDataSetChanged inside setData
        // reaches this RecyclerView and draws all eleven rows.
        adapter.setData(indicateLightList)
        binding.indicatorRecyclerView.addItemDecoration(SimpleDividerDecoration(this))
    }

    /**
     * The rows come only from static resources, so nothing is loaded here.
     */
    override fun initData() {

    }

    /**
     * The qualified super<MinibarContainer> calls select the interface's default implementations
     * for all three minibar methods.
     */
    override fun isShowMinibar(): Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }
}
