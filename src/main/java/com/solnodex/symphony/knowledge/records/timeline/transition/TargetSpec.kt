/*
 * A sealed choice of target whose only case is the detail card slot.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

sealed interface TargetSpec {
    data object DetailCardSlot : TargetSpec
}
