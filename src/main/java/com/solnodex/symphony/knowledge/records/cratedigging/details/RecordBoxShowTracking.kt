/*
 * Forwards a record box id to the helper as a show event.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.symphony.helper.BehaviorEventHelper

internal fun trackRecordBoxShown(entityId: String) {
    BehaviorEventHelper.trackRecordBoxShow(
        entityId,
    )
}
