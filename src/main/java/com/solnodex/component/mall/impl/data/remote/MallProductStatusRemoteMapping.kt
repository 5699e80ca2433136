/*
 * Maps backend availability and check status codes to audit state, availability, display text and
 * reason tags. Only availability codes 2, 10 and 20 are recognised. Check code 30 means rejected,
 * and 10 or 11 means under review. toMallStatusText needs the audit state from
 * toMallProductAuditState, which itself reads the availability code.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallProductAuditState
import com.solnodex.component.mall.api.data.MallProductAvailability

// 后端 DTO -> 前端领域模型映射。
internal fun resolveMallAvailableStatus(
    availableStatus: Int?,
    fallback: Int? = null
): Int? {
    if (availableStatus == 2 || availableStatus == 10 || availableStatus == 20) return availableStatus
    // The fallback is used only when the primary code is unrecognised; for example, (5, 10)
    // returns 10 and (5, 7) returns null.
    if (fallback != null && isMallKnownAvailableStatus(fallback)) return fallback
    return null
}

internal fun Int?.toMallProductAuditState(
    availableStatus: Int? = null
): MallProductAuditState {
    return when {
        // Rejection is checked first, so it shows even for an off-shelf product; otherwise an
        // off-shelf product never shows as pending.
        this == 30 -> MallProductAuditState.REJECTED
        availableStatus == 20 -> MallProductAuditState.NONE
        isMallReviewingStatus() -> MallProductAuditState.PENDING
        else -> MallProductAuditState.NONE
    }
}

internal fun Int?.toMallProductAvailability(): MallProductAvailability {
    return when (this) {
        10 -> MallProductAvailability.IN_SALE
        20 -> MallProductAvailability.OFF_SHELF
        else -> MallProductAvailability.UNKNOWN
    }
}

internal fun Int?.isMallReviewingStatus(): Boolean {
    return this == 10 || this == 11
}

internal fun Int?.toMallStatusText(auditState: MallProductAuditState): String {
    return when (auditState) {
        MallProductAuditState.PENDING -> "审核中"
        MallProductAuditState.REJECTED -> "审核不通过"
        // With no audit state, the text comes from the availability code in the receiver, and any
        // code other than 10, 20 or 2 reads as unconfirmed.
        MallProductAuditState.NONE -> when (this) {
            10 -> "在售"
            20 -> "已下架"
            2 -> "待上架"
            else -> "状态待确认"
        }
    }
}

internal fun mallProductStatusReasonTags(
    availableStatus: Int?,
    checkStatus: Int?
): List<String> {
    // Branch order matters: off-shelf with rejection comes before plain off-shelf, so (20, 30)
    // gives only the rejection tag.
    return when {
        availableStatus == 20 && checkStatus == 30 -> listOf("审核不通过")
        availableStatus == 20 -> listOf("主动下架")
        availableStatus == 10 && checkStatus.isMallReviewingStatus() -> listOf("审核中，不影响当前在售")
        availableStatus == 10 && checkStatus == 30 -> listOf("审核不通过，不影响当前在售")
        availableStatus == 2 && checkStatus.isMallReviewingStatus() -> listOf("审核中")
        availableStatus == 2 && checkStatus == 30 -> listOf("审核不通过")
        else -> emptyList()
    }
}

private fun isMallKnownAvailableStatus(status: Int): Boolean {
    return status == 10 || status == 20 || status == 2
}
