/*
 * Converts a WantResultInfo into a WantResultEvent that carries the action's uri and the beginner
 * badge.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

data class WantResultEvent(
    val isShow: Boolean = false,
    val action: String? = null,
    val beginnerBadge: BeginnerBadgeResult? = null,
    val id: Long = System.currentTimeMillis()
) {
    companion object{
        fun fromAddedWant(result: WantResultInfo): WantResultEvent {
            // isShow is true only for recordMarkStatus 2, so a null or any other status gives
            // false; id keeps its default of the current time in milliseconds.
            return WantResultEvent(
                isShow = result.recordMarkStatus == 2,
                action = result.action?.uri,
                beginnerBadge = result.beginnerBadge
            )
        }
    }
}
