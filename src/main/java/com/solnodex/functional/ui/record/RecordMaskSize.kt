/*
 * Mask sizes; LARGE_132 is distinguished only for non-tape masks.
 */
package com.solnodex.functional.ui.record

enum class RecordMaskSize {
    SMALL, BIG, LARGE_132
}
