/*
 * Decides whether the settings mall address entry is shown, and builds its manage-mode route
 * request.
 */
package com.solnodex.symphony.mine.setting

import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.symphony.route.contract.mall.MallAddressRoute
import com.solnodex.symphony.route.core.DynaRouteRequest

object MallAddressSettingEntryPolicy {

    const val SOURCE = "settings"

    /**
     * A null entry, or one that is visible but disabled, gives false; both flags must be true.
     */
    fun isVisible(entry: MallEntryState?): Boolean = entry?.visible == true && entry.enabled

    fun manageRequest(): DynaRouteRequest = MallAddressRoute.request(
        mode = "manage",
        sourceName = SOURCE,
    )
}
