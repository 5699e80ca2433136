@file:JvmName("NaviConfigHelperKt")

package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo

internal fun resolveNaviConfigState(
    availableConfig: List<TabInfo>,
    requestCompleted: Boolean,
): NaviConfigState = when {
    // Available tabs always win; Error only once a request finished with none.
    availableConfig.isNotEmpty() -> NaviConfigState.Success(availableConfig)
    requestCompleted -> NaviConfigState.Error
    else -> NaviConfigState.Loading
}
