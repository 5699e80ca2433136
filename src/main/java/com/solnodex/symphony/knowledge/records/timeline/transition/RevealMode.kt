/*
 * A two-valued choice between a shared-card reveal and a degraded one.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class RevealMode {
    SharedCard,
    Degraded,
}
