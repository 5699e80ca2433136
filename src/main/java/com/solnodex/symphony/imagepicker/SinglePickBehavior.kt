/*
 * Whether a single pick returns immediately or after a confirmation preview.
 */
package com.solnodex.symphony.imagepicker

enum class SinglePickBehavior {
    DIRECT_RETURN,
    CONFIRM_BEFORE_RETURN
}
