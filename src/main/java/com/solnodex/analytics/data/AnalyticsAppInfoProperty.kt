package com.solnodex.analytics.data

import org.json.JSONObject

/**
 * The app's own name and version, sent with every event and on login.
 */
data class AnalyticsAppInfoProperty(
    /**
     * 应用名称
     */
    val appName: String,
    /**
     * 应用版本号
     */
    val appVersion: String,
    /**
     * 应用版本序号
     */
    val appVersionCode: String,
) : TrackProperty {

    override fun putToContainer(container: JSONObject) {
        container.put("dn_app_name", appName)
        container.put("dn_app_version", appVersion)
        container.put("dn_app_version_code", appVersionCode)
    }
}
