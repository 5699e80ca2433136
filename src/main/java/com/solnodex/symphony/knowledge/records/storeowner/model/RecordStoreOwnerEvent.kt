/*
 * One-off signals for the store owner screens: show a toast message, finish, open an activity by
 * its id, or report an audit-pending block.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

/** 唱片店模块事件类型。 */
sealed interface RecordStoreOwnerEvent {
    data class Toast(val message: String) : RecordStoreOwnerEvent

    data object Finish : RecordStoreOwnerEvent

    data class OpenActivityDetail(val activityId: String) : RecordStoreOwnerEvent

    data object AuditPendingBlocked : RecordStoreOwnerEvent
}
