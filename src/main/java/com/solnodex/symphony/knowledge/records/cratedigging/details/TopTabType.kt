/*
 * Top tab kinds; the view model keeps the current one in currentTopTab.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

enum class TopTabType {
    TAO_DIE_ROOM,
    MY
}
