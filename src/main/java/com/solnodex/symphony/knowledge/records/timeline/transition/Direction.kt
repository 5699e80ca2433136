/*
 * Two-valued direction for transitions: previous or next.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class Direction { Previous, Next }
