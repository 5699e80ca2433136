/*
 * Declares an internal enum whose three values name left, center and right anchor positions.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal enum class DeckAnchor { LEFT, CENTER, RIGHT }
