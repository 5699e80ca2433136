package com.solnodex.analytics.data

import org.json.JSONObject

/**
 * Device and install facts sent with every event (global super properties) and on login.
 */
data class AnalyticsBasicProperty(
    /**
     * 设备唯一标识
     */
    val deviceId: String,
    /**
     * 手机品牌
     */
    val deviceBrand: String,
    /**
     * 手机型号
     */
    val deviceModel: String,
    /**
     * 渠道
     */
    val channel: String,
) : TrackProperty {

    override fun putToContainer(container: JSONObject) {
        container.put("dn_device_id", deviceId)
        container.put("dn_device_brand", deviceBrand)
        container.put("dn_device_model", deviceModel)
        container.put(SensorParamConstants.CHANNEL, channel)
    }
}
