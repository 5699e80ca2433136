/*
 * Pairs an activity form with its audit status; isAuditPending is true only when the status is 10,
 * and false when it is null.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm

data class RecordStoreActivityDetail(
    val form: RecordStoreActivityForm,
    val auditStatus: Int?
) {
    val isAuditPending: Boolean
        get() = auditStatus == 10
}
