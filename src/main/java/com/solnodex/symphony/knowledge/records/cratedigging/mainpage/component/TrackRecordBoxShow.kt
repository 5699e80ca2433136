/*
 * Suspending wrapper that reports a record box show event for the given entity id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.helper.BehaviorEventHelper

suspend fun trackRecordBoxShow(entityId: String) {
  BehaviorEventHelper.trackRecordBoxShow(entityId)
}
