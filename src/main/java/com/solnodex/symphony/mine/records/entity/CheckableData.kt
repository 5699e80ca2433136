/*
 * Wraps a value with a checked flag, an index defaulting to -1, and an integer change flag for
 * list display.
 */
package com.solnodex.symphony.mine.records.entity

data class CheckableData<T>(val data: T,
                            var checked: Boolean = false,
                            var index: Int = -1,
                            /** 变更标记，参见 [CHANGE_FLAG_POSITION] [CHANGE_FLAG_REFRESH] */
                            var changeFlag: Int = 0) {
    companion object {
        const val CHANGE_FLAG_POSITION = 1
        const val CHANGE_FLAG_REFRESH = 2
    }
}
