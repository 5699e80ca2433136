/*
 * Lists the three horizontal placements bottomBarShadow can use to position its shadow image.
 */
package com.solnodex.symphony.compose.utils.extensions

enum class AlignHorizontally { Left, Center, Right }
