package com.solnodex.infra.tool.extensions

/**
 * Scroll directions.
 *
 * - [HORIZONTAL]: only horizontal
 * - [VERTICAL]: only vertical
 * - [BOTH]: both directions
 */
enum class ScrollDirection { HORIZONTAL, VERTICAL, BOTH }
