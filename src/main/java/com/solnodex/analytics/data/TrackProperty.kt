/*
 * Lets each property type write its own keys into a shared JSONObject.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

interface TrackProperty {
    fun putToContainer(container: JSONObject)
}
