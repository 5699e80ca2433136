/*
 * Names one of two edges: leading or trailing.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class Edge {
    Leading,
    Trailing,
}
