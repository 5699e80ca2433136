/*
 * Contract for attaching a screen-capture listener to an activity and detaching it again.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.app.Activity

interface RecordCollectionScreenCaptureObserver {
    fun register(activity: Activity)

    fun unregister(activity: Activity)
}
