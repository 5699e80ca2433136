/*
 * Pairs a record box entity with optional recommendation reason and type strings.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

data class ImmersiveRecordBoxItem(
    val recordBox: RecordBoxEntity,
    val recommendReason: String?,
    val recommendType: String?
)
