/*
 * Carries the details of a push notification as a TrackProperty and writes them into an event's
 * JSONObject, passing each of its five fields to putIfNotNull under the matching
 * SensorParamConstants push key.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsPushInfoProperty(
        val pushId:String? = null,
        val pushTitle:String? = null,
        val pushContent:String? = null,
        val clickTarget:String? = null,
        val targetUrl:String?=null
):TrackProperty {


    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull(SensorParamConstants.PUSH_ID, this.pushId)
        container.putIfNotNull(SensorParamConstants.PUSH_TITLE, this.pushTitle)
        container.putIfNotNull(SensorParamConstants.PUSH_CONTENT, this.pushContent)
        container.putIfNotNull(SensorParamConstants.CLICK_TARGET, this.clickTarget)
        container.putIfNotNull(SensorParamConstants.TARGET_URL, this.targetUrl)
    }

    companion object {
        /**
         * Shared instance with every field null, for callers that have no push details to report.
         */
        val default = AnalyticsPushInfoProperty()
    }

}
