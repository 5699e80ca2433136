/*
 * The screen orientation states; ScreenOrientationListener sets DEFAULT and the two landscape
 * values.
 */
package com.solnodex.symphony.web

enum class ContainerOrientation {
    DEFAULT,
    DEFAULT_FULLSCREEN,
    LEFT_LANDSCAPE,
    RIGHT_LANDSCAPE,
}
