/*
 * Installs tap detection with an empty callback, so taps on the delivery region are handled here
 * with no effect.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * One shared instance, so every install passes the same lambda.
 */
private val DoNothingOrderDeliveryTap: (Offset) -> Unit = {}

internal object OrderDeliveryTapHandler : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = DoNothingOrderDeliveryTap)
    }
}
