/*
 * Lists the three sub-tab kinds, each paired with a string key.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

enum class MySubTabType(val key: String) {
    PUBLISHED("publish"),
    COLLECTED("collect"),
    LIKED("like")
}
