/*
 * Two sizes that select between the big and small decor placeholders.
 */
package com.solnodex.functional.ui.record

enum class RecordDecorSize {
    BIG, SMALL
}
