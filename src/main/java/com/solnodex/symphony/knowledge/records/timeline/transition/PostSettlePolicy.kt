/*
 * A closed set of four singleton choices: do nothing, or scroll to the top, the bottom or the
 * natural list position.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

sealed interface PostSettlePolicy {
    data object None : PostSettlePolicy
    data object ScrollToTop : PostSettlePolicy
    data object ScrollToBottom : PostSettlePolicy
    data object ScrollToNaturalListPosition : PostSettlePolicy
}
