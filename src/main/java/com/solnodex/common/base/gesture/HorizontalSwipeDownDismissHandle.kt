package com.solnodex.common.base.gesture

internal interface HorizontalSwipeDownDismissHandle {
    fun dispose()
}
