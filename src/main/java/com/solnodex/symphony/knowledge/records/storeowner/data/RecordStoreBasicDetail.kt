/*
 * Pairs a basic store form with its audit status; pending holds only for status 10, never for
 * null.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreBasicForm

data class RecordStoreBasicDetail(
    val form: RecordStoreBasicForm,
    val auditStatus: Int?
) {
    val isAuditPending: Boolean
        get() = auditStatus == 10
}
