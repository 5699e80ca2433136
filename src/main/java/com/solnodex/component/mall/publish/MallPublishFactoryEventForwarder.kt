/*
 * File-private event callback: invoking it with a MallEvent passes the event unchanged to the
 * wrapped MallServiceImpl's emitEvent.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.impl.MallServiceImpl

private class MallPublishFactoryEventForwarder(
    private val service: MallServiceImpl
) : (IMallService.MallEvent) -> Unit {
    override fun invoke(event: IMallService.MallEvent) {
        service.emitEvent(event)
    }
}
