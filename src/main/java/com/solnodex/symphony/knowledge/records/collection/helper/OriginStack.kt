/*
 * Two constants that tell native and Flutter origins apart, with no behaviour attached.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

enum class OriginStack {
    NATIVE,
    FLUTTER
}
