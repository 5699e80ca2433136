/*
 * Wraps MainFragment.renderNaviConfigState as a suspend function value, so that code consuming
 * NaviConfigState can call it directly.
 */
package com.solnodex.symphony

import com.solnodex.symphony.helper.NaviConfigState

internal class NaviConfigStateRenderer(
    private val receiver: MainFragment
) : suspend (NaviConfigState) -> Unit {
    override suspend fun invoke(state: NaviConfigState) = receiver.renderNaviConfigState(state)
}
