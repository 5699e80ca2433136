/*
 * Names the four stack roles a card can take, including outgoing.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class StackRole {
    Main,
    Secondary,
    Tertiary,
    Outgoing,
}
